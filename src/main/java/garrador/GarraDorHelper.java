/*
 * Static front end for a face liveness flow built on one shared GarraDorWrapper and one face
 * detector. initialize creates both and configures the wrapper. detectFace checks single frames
 * for the face count, for the face's position inside a bounds rectangle and for a threshold on the
 * kj value. processFrame hands frames to the wrapper and turns its result codes into listener
 * callbacks. All state is static and shared: the wrapper, the detector, the no-face, multi-face
 * and valid-frame counters, and the liveStarted flag that lets the live-success callback fire once
 * per method. Callers set listeners and call initialize first; release frees the native objects.
 */
package garrador;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dravelin.FaceSDK.FaceGarraDor;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.IllumineDetect;
import com.dravelin.facedetectv1small.GarraDor;
import com.garrador.data.ValueUtils;
import com.garrador.utils.FileUtils;
import com.garrador.utils.LogUtil;

import java.nio.ByteBuffer;

public class GarraDorHelper {

    /**
     * Once set, processFrame returns early on later successful frames. applyMethods sets it when
     * methods[0] is 6 and clears it otherwise, and initialize clears it.
     */
    private static boolean liveStarted = false;
    private static final String TAG = "hs";
    /**
     * initialize replaces this with the caller's array; in the shown code it is only logged.
     */
    private static int[] positions = new int[] { 0, 1, 2 };

    /**
     * Streak counters. processFrame compares noFaceCount and multiFaceCount with ValueUtils
     * limits, and detectFace compares validFrameCount with getThresholdFacesNum. Each counter
     * returns to 0 when its callback fires or its streak breaks.
     */
    private static int noFaceCount, multiFaceCount, validFrameCount;
    //FaceDetect--人脸检测
	private static FaceDetect faceDetect = null;
	private static IllumineDetect illumineDetect = null;
    private static LiveSuccessListener liveSuccessListener;
    private static NoFaceListener noFaceListener;
    private static MultiFaceListener multiFaceListener;
    private static NoFaceInRectListener noFaceInRectListener;
    private static ErrorListener errorListener;
    private static ThresholdListener thresholdListener;
    private static Bad3DListener bad3DListener;
    private static FaceBrightEnoughListener faceBrightEnoughListener;
    private static BadContinuityListener badContinuityListener;
    private static FaceTooDarkListener faceTooDarkListener;
    private static BadColorListener badColorListener;
    private static boolean gazeTimeElapsed;
    /**
     * Read by processFrame to pick the gaze rule. It starts at 10 and is set back to 10 on live
     * success; applyMethods stores methods[0] here.
     */
    private static int currentMethod = 10;
    
    /**
     * Set to 0 on live success; otherwise it changes only through setLiveFrameCount.
     */
    private static int liveFrameCount;
    
    // 检测点集合
	private static PointF[] facePoints = new PointF[10];
	// 检测脸集合
	private static FaceDetect.hs[] faceResults = new FaceDetect.hs[10];
    public static int getLiveFrameCount() {
        return liveFrameCount;
    }

    public interface ErrorListener {
        void onDetectError();
    }

    public interface NoFaceListener {
        void onNoFace();
    }

    public interface LiveSuccessListener {
        void onLiveSuccess();
    }

    public interface MultiFaceListener {
        void onMultiFace();
    }

    public interface NoFaceInRectListener {
        void onNoFaceInRect();
    }

    public interface ThresholdListener {
        void onThresholdReached();
    }

    public interface Bad3DListener {
        /**
		 * 3D视频攻击
		 */
        void onBad3DStructure();
    }

    public interface FaceBrightEnoughListener {
        void onFaceBrightEnough();
    }

    public interface BadContinuityListener {
        void onBadContinuity();
    }

    public interface FaceTooDarkListener {
        void onFaceTooDark();
    }

    public interface BadColorListener {
        void onBadColor();
    }

    public interface FrameListener {}

    public interface StatusListener {}

    public interface DataListener {}

    public static void setLiveSuccessListener(LiveSuccessListener givenLiveSuccessListener) {
        liveSuccessListener = givenLiveSuccessListener;
    }

    public static void setNoFaceListener(NoFaceListener givenNoFaceListener) {
        noFaceListener = givenNoFaceListener;
    }

    public static void setStatusListener(StatusListener givenStatusListener) {}

    public static void setMultiFaceListener(MultiFaceListener givenMultiFaceListener) {
        multiFaceListener = givenMultiFaceListener;
    }

    public static void setFrameListener(FrameListener givenFrameListener) {}

    public static void setNoFaceInRectListener(NoFaceInRectListener givenNoFaceInRectListener) {
        noFaceInRectListener = givenNoFaceInRectListener;
    }

    public static void setErrorListener(ErrorListener givenErrorListener) {
        errorListener = givenErrorListener;
    }

    public static void setThresholdListener(ThresholdListener givenThresholdListener) {
        thresholdListener = givenThresholdListener;
    }

    public static void setBad3DListener(Bad3DListener givenBad3DListener) {
        bad3DListener = givenBad3DListener;
    }

    public static void setFaceBrightEnoughListener(FaceBrightEnoughListener givenFaceBrightEnoughListener) {
        faceBrightEnoughListener = givenFaceBrightEnoughListener;
    }

    public static void setBadContinuityListener(BadContinuityListener givenBadContinuityListener) {
        badContinuityListener = givenBadContinuityListener;
    }

    public static void setFaceTooDarkListener(FaceTooDarkListener givenFaceTooDarkListener) {
        faceTooDarkListener = givenFaceTooDarkListener;
    }

    public static void setBadColorListener(BadColorListener givenBadColorListener) {
        badColorListener = givenBadColorListener;
    }

    /**
     * initialize creates a wrapper only when this field is null, so a wrapper set here is reused
     * and re-initialised there.
     */
    public static void setWrapper(GarraDorWrapper givenWrapper) {
        wrapper = givenWrapper;
    }
    private static GarraDorWrapper wrapper = null;

    public static void setGazeTimeElapsed(boolean givenGazeTimeElapsed) {
        gazeTimeElapsed = givenGazeTimeElapsed;
    }

    /**
     * The wrapper fills result from detection threads started by earlier calls, so the codes
     * handled here lag one frame behind frameData. On the first frame after setMethod, or while
     * the wrapper is still busy, nothing is copied: result.result stays null and faceCount 0, and
     * no branch below runs. The no-face and multi-face callbacks fire only after more consecutive
     * frames than the ValueUtils limit, and only when interruption is enabled. For example, with
     * getNoFaceNum() = 3 the fourth NoFace frame in a row fires onNoFace and resets the count.
     */
    public static void processFrame(byte[] frameData, final DataListener dataListener) {
        if(wrapper == null)
        {
            return;
        }
        final GarraDorWrapper.DetectResult result = new GarraDorWrapper.DetectResult();
        wrapper.processFrame(frameData, result, faceResults, facePoints);
        int method = getCurrentMethod();
        if(GarraDor.hs.NoFace == result.result) {
            ++noFaceCount;
            // When interruption is off, the count keeps growing and no callback ever fires.
            if(noFaceCount <= ValueUtils.getNoFaceNum() || !ValueUtils.isNoFaceInterrupted()) {
                return;
            }

            if(noFaceListener != null) {
                noFaceListener.onNoFace();
            }

            noFaceCount = 0;
            return;
        }

        if(GarraDor.hs.NotSingleFace == result.result) {
            ++multiFaceCount;
            if(multiFaceCount <= ValueUtils.getMultiFaceNum() || !ValueUtils.isMultiFaceInterrupted()) {
                return;
            }

            if(multiFaceListener != null) {
                multiFaceListener.onMultiFace();
            }

            multiFaceCount = 0;
            return;
        }

        // Only a single-face result resets both streaks. Results with other face counts and codes
        // other than the two above return with no callback.
        if(1 == result.faceCount) {
            //人脸已经找到
            noFaceCount = 0;
            multiFaceCount = 0;
            // With method 0 (gaze) once the gaze time has elapsed, every single-face result goes to
            // the success branch, whatever its code.
            if(GarraDor.hs.IsLive != result.result &&
                    (method != 0 || !gazeTimeElapsed)) {
                // Codes that are not listed below, and not IsLive, produce no callback.
                if(GarraDor.hs.Bad3DStructure ==  result.result) {
                    if(bad3DListener != null) {
                        bad3DListener.onBad3DStructure();
                    }
                }
                else if(GarraDor.hs.BadColor ==  result.result) {
                    if(badColorListener != null) {
                        badColorListener.onBadColor();
                    }
                }
                else if(GarraDor.hs.BadContinuity ==  result.result) {
                    if(badContinuityListener != null) {
                        badContinuityListener.onBadContinuity();
                    }
                }
                else if(GarraDor.hs.FaceDetectError ==  result.result || GarraDor.hs.BadMovementType ==  result.result || GarraDor.hs.GarraDorError ==  result.result) {
                    if(errorListener != null) {
                        errorListener.onDetectError();
                    }
                }
            }
            else {
                // Success fires only once, until applyMethods with a method other than 6, or
                // initialize, clears the flag.
                if(liveStarted) {
                    return;
                }

                liveStarted = true;
                liveFrameCount = 0;
                // The method and the FileUtils temp index are reset before onLiveSuccess runs, so
                // the listener already sees the reset state.
                setCurrentMethod(10);
                FileUtils.setTmpIndex(0);
                if(liveSuccessListener != null) {
                    liveSuccessListener.onLiveSuccess();
                }
            }
        }
    }

    /**
     * Scales the detected rectangle from the 480x640 detection frame to the size of mFaceArea,
     * then requires it to lie strictly inside boundsRect; touching an edge counts as outside. The
     * first and third fields are scaled by width, the second and fourth by height. For example, a
     * 960x1280 mFaceArea gives a scale of 2, so an ivs of 100 becomes 200, which must exceed
     * boundsRect.left.
     */
    private static boolean isFaceInRect(Rect mFaceArea,Rect boundsRect, FaceDetect.hs mFaceRect) {

        float scaleFirstWidth = mFaceArea.width() * 1.0f / 480;
        float scaleFirstHeight = mFaceArea.height() * 1.0f / 640;
        int firstRelativeLeft = mFaceRect.ivs;
        int firstRelativeTop = mFaceRect.hs;
        int firstRelativeRight =  mFaceRect.kj;
        int firstRelativeBottom =  mFaceRect.iv;
        float faceRelativeLeft = firstRelativeLeft * scaleFirstWidth;
        float faceRelativeTop = firstRelativeTop * scaleFirstHeight;
        float faceRelativeRight = firstRelativeRight * scaleFirstWidth;
        float faceRelativeBottom = firstRelativeBottom * scaleFirstHeight;
        LogUtil.i(TAG, "relativeLeft = " + faceRelativeLeft + ", relativeTop = " + faceRelativeTop
                + "relativeRight = " + faceRelativeRight +", relativeBottom = "+faceRelativeBottom );

        if(faceRelativeTop <= boundsRect.top || faceRelativeBottom >= boundsRect.bottom||
                faceRelativeLeft <= boundsRect.left || faceRelativeRight >= boundsRect.right) {
            return false;
        }

        return true;
    }
    
    /**
     * Copies the bitmap's pixels into a buffer of width*height*4 bytes and has faceDetect convert
     * them into a width*height output array. faceDetect must have been created by initialize
     * first.
     */
    private static byte[] bitmapToYuv(Bitmap bitmap, int width, int height) {
        byte[] yuv = new byte[width * height];
        ByteBuffer rgba = ByteBuffer.allocate(width * height * 4);
        bitmap.copyPixelsToBuffer(rgba);
        faceDetect.ivs(rgba.array(), yuv, width, height);
        System.gc();
        return yuv;
    }

    public static GarraDorWrapper getWrapper() {
        return wrapper;
    }
    /**
     * Frees the detector and the wrapper and nulls both. After this, processFrame returns at once,
     * and initialize must run again before detectFace or detectLiveness can work.
     */
    public static void release() {
        if (faceDetect != null) {
			faceDetect.hs();
			faceDetect = null;
		}
        if (wrapper != null)
        {
            wrapper.uninitialize();
            wrapper = null;
        }
		// Not reached: illumineDetect is never assigned
		if (illumineDetect != null) {
			illumineDetect.ivs();
			throw null;
		}
    }

    /**
     * Only overwrites the counter; nothing else in the shown code reacts to it.
     */
    public static void setLiveFrameCount(int count) {
        liveFrameCount = count;
    }

    public static void setTrackingEnabled(boolean enabled) {
    }

    /**
     * methods must hold at least one element, and methods[0] must also be a valid action ordinal
     * for the wrapper. The value 6 sets liveStarted, so processFrame reports no live success for
     * that method. The wrapper only changes its action here; unlike setMethod, this does not reset
     * its frame state.
     */
    public static void applyMethods(int[] methods) {
        LogUtil.i(TAG, "328  methodIdx[0] = " + methods[0]);
        if(6 == methods[0]) {
            liveStarted = true;
        }
        else {
            liveStarted = false;
        }
        setCurrentMethod(methods[0]);
        if(wrapper != null) {
            wrapper.setAction(methods);
        }
        else {
            LogUtil.i(TAG, "mFaceGarraDorWrapper is null");
        }
    }

    /**
     * Clears only the detectFace streak, not the no-face or multi-face counters used by
     * processFrame.
     */
    public static void resetValidFrames() {
        validFrameCount = 0;
    }

    public static int getCurrentMethod() {
        return currentMethod;
    }

    /**
     * Converts the bitmap and passes it with a 34-slot array whose first three slots are preset to
     * 1, 0 and 0, then returns slot 2 as the native call left it. A null bitmap returns 0 without
     * any native call.
     */
    public static int detectLiveness(Bitmap bufferBmp) {
        if (bufferBmp == null) {
			return 0;
		}
		int bitmapWidth = bufferBmp.getWidth();
		int bitmapHeight = bufferBmp.getHeight();
		byte[] yuv = bitmapToYuv(bufferBmp, bitmapWidth, bitmapHeight);

		int[] liveResult = new int[34];
		liveResult[0] = 1;
		liveResult[1] = 0;
		liveResult[2] = 0;

		FaceGarraDor.jniGarraDorProcess(yuv, liveResult);

		return liveResult[2];
    }

    /**
     * Must run before the other entry points. It creates the detector only once, builds the
     * wrapper or reuses the existing one, and configures it for a 480x640 frame with ValueUtils
     * limits. It then sends a second parameter array through setMethod and returns wrapper.init's
     * code.
     */
    public static int initialize(int[] givenPositions) {
		positions = givenPositions;

		for (int i = 0; i < positions.length; i++) {
			LogUtil.i(TAG, "48 positions[" + i + "] = " + positions[i]);
		}

		// Both arrays are filled because the wrapper writes into existing entries rather than
		// creating them.
		for (int i = 0; i < 10; i++) {
			facePoints[i] = new PointF();
		}

		for (int i = 0; i < 10; i++) {
			faceResults[i] = new FaceDetect.hs();
		}

		if (faceDetect == null) {
			faceDetect = new FaceDetect();
			faceDetect.ivs();
		}

        if (wrapper == null)
        {
            wrapper = new GarraDorWrapper();
        }
        GarraDorWrapper.DetectConfig mDetectConfig = new GarraDorWrapper.DetectConfig();
        mDetectConfig.width = 480;
        mDetectConfig.height = 640;
        mDetectConfig.maxFrames = ValueUtils.getProcessMaxFrames();
        mDetectConfig.eyeDistance = ValueUtils.getMaxEyeDis();
        // The one-element method array gives init its starting action, and setMethod repeats the
        // same value in slot 0 below.
        int[] mFrameProcessArr = new int[1];
		mFrameProcessArr[0] = 6;

		LogUtil.i(TAG, "GarraDorHelperNew---第一个动作--" + mFrameProcessArr[0]);

        liveStarted = false;

        int result = wrapper.init(mDetectConfig,mFrameProcessArr);
        // Slots 6 to 9 stay 0 but are still sent, since setMethod passes the array's full length.
        int[] mProcessInfo = new int[10];
        mProcessInfo[0] = mFrameProcessArr[0];
        mProcessInfo[1] = ValueUtils.getCurProcessMaxNum();
        mProcessInfo[2] = ValueUtils.getFrameScale();
        mProcessInfo[3] = ValueUtils.getActiveMovementScale();
        mProcessInfo[4] = ValueUtils.getUnActiveMovementScale();
        mProcessInfo[5] = 10;
        wrapper.setMethod(mProcessInfo);
        return result;
    }

    /**
     * Runs a fresh detection over the full 480x640 frame, then a second faceDetect call seeded
     * with the first entry's rectangle to fill faceInfo. With checkLocation false, faceInfo is
     * returned with no checks or callbacks. Otherwise exactly one face must lie inside boundsRect.
     * A kj above 80 extends the valid streak; with a threshold of 5, the fifth such frame in a row
     * fires onThresholdReached and restarts the count.
     */
    public static FaceDetect.ivs detectFace(Rect mFaceArea, Rect boundsRect, byte[] mImgData, boolean checkLocation) {

        Rect mDectectArea = new Rect();
        mDectectArea.left = 0;
        mDectectArea.top = 0;
        mDectectArea.right = 480;
        mDectectArea.bottom = 640;
        // In: maximum number of faces; out: number of faces found
        int[] detectFacesCount = new int[] { 20 };
        // A new array replaces the shared one on each call, with one entry per face the count slot
        // allows.
        faceResults = new FaceDetect.hs[20];
        for (int j = 0; j < 20; j++) {
            faceResults[j] = new FaceDetect.hs();
        }
        faceDetect.ivs(1,mImgData, 480, 640, mDectectArea, 40, 480, faceResults,
                detectFacesCount);
        FaceDetect.ivs faceInfo = new FaceDetect.ivs();
        int[] initLocation = new int[4];
        initLocation[0] = faceResults[0].ivs;
        initLocation[1] = faceResults[0].hs;
        initLocation[2] = faceResults[0].kj;
        initLocation[3] = faceResults[0].iv;
        faceDetect.ivs(mImgData, initLocation, faceInfo, 480, 640);

        if (!checkLocation) {
			return faceInfo;
        } else if (detectFacesCount[0] > 1) {
                validFrameCount = 0;
                if(multiFaceListener != null) {
                    multiFaceListener.onMultiFace();
                }
                return null;
            }
        else if (detectFacesCount[0] == 1) {
        	// The mirrored x values are computed for logging only; the rectangle test uses the
        	// unmirrored entry.
        	int mRelativeLeft = 480 - faceResults[0].kj;
        	int mRelativeRight = 480 - faceResults[0].ivs;
            LogUtil.d(GarraDorHelper.TAG,"rect[0].left="+ mRelativeLeft+ "rect[0].top="+ faceResults[0].hs
                    + "rect[0].right="+ mRelativeRight+ "rect[0].bottom="+ faceResults[0].iv);
            if(!isFaceInRect(mFaceArea, boundsRect, faceResults[0])) {
                validFrameCount = 0;
                if(noFaceInRectListener != null) {
                    noFaceInRectListener.onNoFaceInRect();
                }
                return null;
            }
            
            // A frame at or below 80 resets the streak and fires onFaceTooDark, but faceInfo is
            // still returned.
            if(faceInfo.kj > 80.0f) {
                if(faceBrightEnoughListener != null) {
                    faceBrightEnoughListener.onFaceBrightEnough();
                }

                ++validFrameCount;
            }
            else {
                validFrameCount = 0;
                if(faceTooDarkListener != null) {
                    faceTooDarkListener.onFaceTooDark();
                }
            }

            // Evaluated on every in-rect frame. It can fire only after a bright frame, because a
            // dark frame has just set the count to 0.
            if(validFrameCount >= ValueUtils.getThresholdFacesNum()) {
                validFrameCount = 0;
                if(thresholdListener!= null) {
                    thresholdListener.onThresholdReached();
                }
            }

            return faceInfo;
        }
        else {
            // No face reaches this branch as well, and it reports through the same not-in-rect
            // callback as an out-of-rect face.
            validFrameCount = 0;
            if(noFaceInRectListener != null) {
                noFaceInRectListener.onNoFaceInRect();
            }
            return null;
        }

    }

    public static void setCurrentMethod(int method) {
        currentMethod = method;
    }

    public interface MultipleFacesListener {
        void onMultipleFaces();
    }

    private static MultipleFacesListener multipleFacesListener;



}
