/*
 * Tests GarraDorHelper's static detection on NV21 frames built here, with bright rectangles
 * standing in for faces. setUp initializes the helper with method 1 and registers seven listeners
 * that count their calls into heard; tearDown sets them back to null and releases the helper, so a
 * later test's helper keeps no lambda from this instance. detectFace is called directly for the
 * rect, multi-face, darkness and threshold cases. processFrame is fed a frame every 30 ms to
 * follow a shaken head, and detectLiveness is checked on a bitmap.
 */
package garrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dravelin.facedetectv1small.FaceDetect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The detection behind the licence, fed with frames made here: 480x640 NV21, faces bright on a dark ground. */
@RunWith(RobolectricTestRunner.class)
public class GarraDorHelperTest {

    /**
     * The frame is 480 wide and 640 high; LIMIT is the rect a face has to sit in, x 60..420 and y
     * 100..540.
     */
    private static final int W = 480, H = 640;
    private static final Rect PREVIEW = new Rect(0, 0, W, H);
    private static final Rect LIMIT = new Rect(60, 100, 420, 540);

    /** How often each listener was called, by name. */
    private final int[] heard = new int[7];
    /**
     * Indexes into heard, one per listener.
     */
    private static final int NOT_IN_RECT = 0, GOOD = 1, DARK = 2, THRESHOLD = 3, LIVE = 4, BAD_3D = 5, MULTI = 6;

    @Before
    public void setUp() {
        GarraDorHelper.initialize(new int[]{1});
        GarraDorHelper.setNoFaceInRectListener(() -> heard[NOT_IN_RECT]++);
        GarraDorHelper.setFaceBrightEnoughListener(() -> heard[GOOD]++);
        GarraDorHelper.setFaceTooDarkListener(() -> heard[DARK]++);
        GarraDorHelper.setThresholdListener(() -> heard[THRESHOLD]++);
        GarraDorHelper.setLiveSuccessListener(() -> heard[LIVE]++);
        GarraDorHelper.setBad3DListener(() -> heard[BAD_3D]++);
        GarraDorHelper.setMultiFaceListener(() -> heard[MULTI]++);
    }

    @After
    public void tearDown() {
        GarraDorHelper.setNoFaceInRectListener(null);
        GarraDorHelper.setFaceBrightEnoughListener(null);
        GarraDorHelper.setFaceTooDarkListener(null);
        GarraDorHelper.setThresholdListener(null);
        GarraDorHelper.setLiveSuccessListener(null);
        GarraDorHelper.setBad3DListener(null);
        GarraDorHelper.setMultiFaceListener(null);
        GarraDorHelper.release();
    }

    /** A frame of luma ground with faces of luma face, each {left, top, right, bottom}. */
    private static byte[] frame(int ground, int face, int[]... faces) {
        // NV21 puts W*H luma bytes first, then W*H/2 interleaved chroma bytes: 307200 + 153600 =
        // 460800 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, 0, W * H, (byte) ground);
        // Chroma 128 is neutral, so the frame is grey and only its luma varies.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        for (int[] f : faces) {
            for (int y = f[1]; y < f[3]; y++) {
                // Fills each face row from left up to right, exclusive; the bounds are not
                // checked, so a face must lie inside the frame.
                Arrays.fill(nv21, y * W + f[0], y * W + f[2], (byte) face);
            }
        }
        return nv21;
    }

    /** A face of the given width centred at x. */
    private static byte[] head(int x, int width) {
        // head(240, 120) is the face {180, 220, 300, 380}, luma 200 on ground 30, well inside
        // LIMIT.
        return frame(30, 200, new int[]{x - width / 2, 220, x + width / 2, 380});
    }

    @Test
    public void detectFaceTakesOneLitFaceInsideTheRect() {
        // Neither a frame with no face nor a face at {10, 20, 130, 180} yields a result; the
        // second face crosses LIMIT's left (60) and top (100). Both count as no face in the rect.
        assertNull(GarraDorHelper.detectFace(PREVIEW, LIMIT, frame(30, 30), true));
        assertNull(GarraDorHelper.detectFace(PREVIEW, LIMIT, frame(30, 200, new int[]{10, 20, 130, 180}), true));
        assertEquals(2, heard[NOT_IN_RECT]);
        // Two faces, each inside LIMIT, give null and one multi-face call.
        assertNull(GarraDorHelper.detectFace(PREVIEW, LIMIT, frame(30, 200, new int[]{80, 220, 200, 380}, new int[]{280, 220, 400, 380}), true));
        assertEquals(1, heard[MULTI]);

        // A face of luma 75 on ground 10 is still returned, but it is counted as too dark.
        assertNotNull(GarraDorHelper.detectFace(PREVIEW, LIMIT, frame(10, 75, new int[]{180, 220, 300, 380}), true));
        assertEquals(1, heard[DARK]);

        // The threshold listener fires only on the fifth of five well-lit heads in a row, each
        // scoring kj above 80.
        for (int i = 0; i < 5; i++) {
            FaceDetect.FaceResult face = GarraDorHelper.detectFace(PREVIEW, LIMIT, head(240, 120), true);
            assertTrue(face.kj > 80);
            assertEquals(i < 4 ? 0 : 1, heard[THRESHOLD]);
        }
        // The dark frame is not counted as bright enough; only the five heads are.
        assertEquals(5, heard[GOOD]);
    }

    /** Feeds the frame as a camera would, one every 30 ms. */
    private static void feed(byte[] frame) throws InterruptedException {
        GarraDorHelper.processFrame(frame, null);
        // Paces the frames about 30 ms apart, as a camera would deliver them.
        Thread.sleep(30);
    }

    @Test
    public void processFrameFollowsAShakeOfTheHeadToLiveSuccess() throws Exception {
        GarraDorHelper.applyMethods(new int[]{1});
        // A still head is not a shake: ten frames give no live success.
        for (int i = 0; i < 10; i++) {
            feed(head(240, 120));
        }
        assertEquals(0, heard[LIVE]);
        // the head turns left and right and looks narrower at each side
        for (int i = 0; i < 60 && heard[LIVE] == 0; i++) {
            // The offset follows 40*sin(i/3), one swing every ~19 frames; at i = 5 it is 39, a
            // head at x 279 only 81 wide. The loop stops once live success fires, or after 60
            // frames.
            int offset = (int) (40 * Math.sin(i / 3.0));
            feed(head(240 + offset, 120 - Math.abs(offset)));
        }
        assertEquals(1, heard[LIVE]);
        for (int i = 0; i < 10; i++) {
            feed(head(240, 120));
        }
        assertEquals(1, heard[LIVE]);
        assertEquals(0, heard[BAD_3D]);
        // started again on the same wrapper, the shake begins unfinished
        GarraDorHelper.initialize(new int[]{1});
        GarraDorHelper.applyMethods(new int[]{1});
        for (int i = 0; i < 5; i++) {
            feed(head(240, 120));
        }
        assertEquals(1, heard[LIVE]);
    }

    @Test
    public void aFlatPictureShakenFailsTheThreeDCheck() throws Exception {
        GarraDorHelper.applyMethods(new int[]{1});
        // The same swing with the width held at 120, as a flat picture would look; the loop ends
        // when the 3D listener fires.
        for (int i = 0; i < 60 && heard[BAD_3D] == 0; i++) {
            feed(head(240 + (int) (40 * Math.sin(i / 3.0)), 120));
        }
        assertEquals(1, heard[LIVE]);
        assertEquals(1, heard[BAD_3D]);
    }

    @Test
    public void detectLivenessAnswersFromTheStillImage() {
        Bitmap picture = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[W * H];
        // An all-dark picture (luma 0x20) gives 0.
        Arrays.fill(pixels, 0xff202020);
        picture.setPixels(pixels, 0, W, 0, 0, W, H);
        assertEquals(0, GarraDorHelper.detectLiveness(picture));

        // A light rectangle where head(240, 120) would be makes the answer 1.
        for (int y = 220; y < 380; y++) {
            Arrays.fill(pixels, y * W + 180, y * W + 300, 0xffe0e0e0);
        }
        picture.setPixels(pixels, 0, W, 0, 0, W, H);
        assertEquals(1, GarraDorHelper.detectLiveness(picture));
    }
}
