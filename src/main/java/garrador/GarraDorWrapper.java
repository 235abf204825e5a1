/*
 * Drives native liveness detection over a two-slot frame buffer. init sizes the buffers and opens
 * native channel 0, and setMethod selects the method and resets the frame state. Each processFrame
 * call first waits for the previous DetectThreads and copies the results they left in shared
 * fields into the caller's DetectResult. It then stores the new frame in the buffer chosen by
 * frameIndex parity and starts new threads. Results therefore lag one call behind the frame passed
 * in, and a call made while processing is set does nothing else.
 */
package garrador;

import android.graphics.PointF;
import android.os.Build;

import com.dravelin.FaceSDK.FaceGarraDor;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.GarraDor;

import java.nio.ByteBuffer;

public class GarraDorWrapper
{
    private int width;
    private int height;
    /**
     * Each buffer holds frameSize + 4 bytes. They alternate by frameIndex parity, and byte
     * frameSize holds the frame stamp.
     */
    private byte[] frameBufferA;
    private byte[] frameBufferB;
    private int frameSize;
    /**
     * processFrame sets this before starting threads, and the end of each DetectThread.run clears
     * it. While it is true, processFrame drops the incoming frame.
     */
    boolean processing;

    /**
     * spMethod[0] must be a valid GarraDor.kj ordinal. Resetting frameIndex makes the next
     * processFrame start a single thread and copy no results, and the status of the previous
     * method is cleared, so the new one starts unfinished.
     */
    public int setMethod(int[] spMethod) {
        // The whole array goes to native channel 0. An out-of-range spMethod[0] throws
        // ArrayIndexOutOfBoundsException after the native call has already run.
        int result = FaceGarraDor.THIDSetMethod(0,spMethod,spMethod.length);
        currentAction = GarraDor.kj.values()[spMethod[0]];
        frameIndex = 0;
        finished = false;
        resultStatus = 0;
        resultCode = 0;
        shakeCount = 0;
        return result;
    }

    /**
     * faces and facePoints are stored before the busy check, so later thread runs write rectangles
     * into the caller's most recent arrays even when this frame is dropped.
     */
    public void processFrame(byte[] frameData, DetectResult detectResult,
                             FaceDetect.hs[] mFaceRectArr, PointF[] mFacePointArr) {
        faces = mFaceRectArr;
        facePoints = mFacePointArr;
        if(processing)
        {
            return;
        }

        byte[][] frameBufferArry = new byte[2][];
        frameBufferArry[0] = frameBufferA;
        frameBufferArry[1] = frameBufferB;
        processing = true;
        ByteBuffer frameDataBuff = ByteBuffer.wrap(frameData);
		joinThreads();

        // Nothing is copied on the first frame after setMethod, because no thread has run yet for
        // that method.
        if(frameIndex > 0) {

            detectResult.finished = finished;
            detectResult.resultStatus = resultStatus;
            detectResult.result = GarraDor.hs.values()[resultCode];
            detectResult.faceCount = faceCount[0];
            detectResult.resultIndex = liveResult.ordinal();
            detectResult.waitSeconds = waitSeconds;
        }

        // Double buffering: the byte after the image data carries the frame sequence number
        frameDataBuff.get(frameBufferArry[frameIndex % 2], 0, frameSize);
        // For example, frameIndex 103 writes into frameBufferB and stamps 3. frameData must hold
        // at least frameSize bytes, or the get above throws BufferUnderflowException.
        frameBufferArry[frameIndex % 2][frameSize] = (byte)(frameIndex % 100);
        threadCount = 2;
        // Thread i gets pass number 1 + i. Thread 0 works on the current buffer as pass 1, which
        // yields the face count and rectangles. Thread 1 works on the other buffer, holding the
        // previous frame, as pass 2, which yields status and result codes. On the first frame only
        // pass 1 runs.
        for (int i = 0; i < threadCount; i++)
        {
            threads[i] = new DetectThread();
            threads[i].setFrame(frameBufferArry[(frameIndex + i) % 2], threadCount + i - 1);
            threads[i].start();
            if (frameIndex == 0)
            {
                break;
            }
        }
        ++frameIndex;
    }

    /**
     * Waits for each thread from the previous call that is still alive. Threads that have already
     * finished stay in the array until the next start replaces them. If a join is interrupted,
     * that thread stays in place and the loop moves on to the next.
     */
    private void joinThreads() {
        for (int i = 0; i < threadCount; i++)
        {
            if ((threads[i] != null) && (threads[i].isAlive()))
            {
                try
                {
                    threads[i].join();
                    threads[i] = null;
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private DetectThread[] threads = new DetectThread[2];
    private int frameIndex = 0;
    /**
     * One native pass over one buffer. Its frameIndex is the pass number from setFrame, not the
     * wrapper's frame counter, and it decides which shared fields detect writes.
     */
    class DetectThread extends Thread
    {
        private int frameIndex;
        private byte[] frameData;
        int[] data;

        public DetectThread()
        {
            frameIndex = 0;
            frameData = null;
            data = new int[34];
        }

        /**
         * Sends the pass number, 3 and the action ordinal in data[0..2] to FaceGarraDor.ivs, which
         * overwrites data. Pass 1 reads data[2] as the face count, followed by six ints per face.
         * Pass 2 reads status, waitSeconds and resultCode from data[0..2].
         */
        int detect(byte[] frame, int frameWidth, int frameHeight, int maxFaceCount, int[] mFaceCount, FaceDetect.hs[] mFaceRectArr, PointF[] mFacePointArr) {
            data[0] = frameIndex;
            data[1] = 3;
            data[2] = currentAction.ordinal();
            int result = FaceGarraDor.ivs(frame, data);
            if (0 == result && (0 == frameIndex || 1 == frameIndex)) {
                mFaceCount[0] = data[2];
                int mRelativeLeft;
                int mFaceIndex = 0;
                for (; mFaceIndex < mFaceCount[0]; ++mFaceIndex) {

                    if(null != mFaceRectArr)
                    {
                         // For face 0 with width 480: left = 480 - data[5], top = data[4], right =
                         // 480 - data[3] and bottom = data[6], so the x range is mirrored across
                         // the frame width.
                         mRelativeLeft = width - data[(mFaceIndex * 6 + 2) + 3];
                        int mRelativeTop = data[(mFaceIndex * 6 + 2) + 2];
                        int mRelativeRight = width - data[(mFaceIndex * 6 + 2) + 1];
                        int mRelativeBottom = data[(mFaceIndex * 6 + 2) + 4];

                        mFaceRectArr[mFaceIndex].ivs = mRelativeLeft;
                        mFaceRectArr[mFaceIndex].hs = mRelativeTop;
                        mFaceRectArr[mFaceIndex].kj = mRelativeRight;
                        mFaceRectArr[mFaceIndex].iv = mRelativeBottom;
                    }
                }
            }

            if (0 == result && (0 == frameIndex || 2 == frameIndex)) {
                resultStatus = data[0];
                waitSeconds = data[1];
                resultCode = data[2];
                liveResult = GarraDor.hs.NotLive;
                // When waitSeconds equals the BadColor ordinal, status is forced to 4 with
                // BadColor as the code. This does not happen when the model reads Nexus5 once
                // spaces are removed.
                if(waitSeconds == GarraDor.hs.BadColor.ordinal())
                {
                    if(!Build.MODEL.replaceAll(" ", "").equalsIgnoreCase("Nexus5"))
                    {
                        resultStatus = 4;
                        resultCode = waitSeconds;
                    }
                }
                // For ShakeHead and NodHead, passes with status 2 are counted. The second one
                // resets the count and makes one extra native call with 6 in data[1], reading
                // data[3] as the live result. IsLive keeps the status; any other result ends with
                // status 4 and code Bad3DStructure. The 500 ms sleep holds this thread, and with
                // it the next processFrame's join.
                if(resultStatus == 2 &&
                        (currentAction == GarraDor.kj.ShakeHead ||
                                currentAction == GarraDor.kj.NodHead))
                {
                    ++shakeCount;
                    if(shakeCount >= 2)
                    {
                        shakeCount = 0;
                        for(int i = 0;i < 1;++i)
                        {
                            data[0] = frameIndex;
                            data[1] = 6;
                            data[2] = currentAction.ordinal();
                            result = FaceGarraDor.ivs(frame, data);
                            liveResult = GarraDor.hs.values()[data[3]];
                            if(liveResult == GarraDor.hs.Bad3DStructure)
                            {
                                resultStatus = 4;
                                resultCode = liveResult.ordinal();
                                break;
                            }
                            else if(liveResult == GarraDor.hs.IsLive)
                            {
                                break;
                            }
                            liveResult = GarraDor.hs.NoError;
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if(GarraDor.hs.NoError == liveResult)
                        {
                            resultStatus = 4;
                            resultCode = GarraDor.hs.Bad3DStructure.ordinal();
                        }
                    }
                }
            }
            return result;
        }

        public void setFrame(byte[] frameBuff, int frameNo)
        {
            frameData = frameBuff;
            frameIndex = frameNo;
        }

        /**
         * processing is cleared even when no frame was set. With two threads, the first to finish
         * clears it while the other may still be running.
         */
        @Override
        public void run()
        {
            if (frameData != null)
            {
                detect(frameData, width, height, maxFaces, faceCount, faces, facePoints);
                // finished stays true until setMethod starts the next method.
                waitMillis = (waitSeconds * 1000);
                if ((2 == resultStatus) || (11 == resultStatus)) {
                    finished = true;
                }
            }
            processing = false;
        }
    }

    int threadCount;
    GarraDor.kj currentAction;
    private int[] faceCount;
    /**
     * Written by pass 2 and copied out by the next processFrame.
     */
    int waitSeconds;
    int resultCode;
    int resultStatus;
    private GarraDor.hs liveResult;
    private int maxFaces;
    private PointF[] facePoints;
    private FaceDetect.hs[] faces;
    private int waitMillis;
    private boolean finished;
    private int shakeCount;

    public GarraDorWrapper()
    {
        width = 0;
        height = 0;
        frameBufferA = null;
        frameBufferB = null;
        frameSize = 0;
        processing = false;
        threadCount = 0;
        currentAction = GarraDor.kj.KeepStill;
        faceCount = new int[1];
        waitSeconds = 0;
        resultCode = 0;
        resultStatus = 0;
        liveResult = GarraDor.hs.NoError;
        maxFaces = 10;
        facePoints = new PointF[10];
        faces = new FaceDetect.hs[10];
        waitMillis = 0;
        finished = false;
        shakeCount = 0;
    }

    /**
     * Calls the native release, then closes channel 0. It returns the first call's code, not the
     * close's.
     */
    public int uninitialize() {

        int result = FaceGarraDor.ivs();
        FaceGarraDor.THIDUninitGarraDorChannel(0);
        return result;
    }

    /**
     * Changes only the action ordinal that later passes send in data[2]; the native method and
     * frame state are left as they are.
     */
    public void setAction(int[] actions) {
        currentAction = GarraDor.kj.values()[actions[0]];
    }

    public int init(DetectConfig config, int[] methods) {
        this.width = config.width;
        this.height = config.height;
        // Sized at 1.5 bytes per pixel: 480x640 gives 460800 bytes. processFrame uses the first of
        // the 4 extra bytes for the frame stamp.
        frameSize = width * height * 3 / 2;
        frameBufferA = new byte[frameSize + 4];
        frameBufferB = new byte[frameSize + 4];

        // All four initial values are overwritten, in order, with width, height, eye distance and
        // max frames.
        int[] mInitParam = new int[]{640,480, 80, 100};
        mInitParam[0] = width;
        mInitParam[1] = height;
        mInitParam[2] = config.eyeDistance;
        mInitParam[3] = config.maxFrames;
        int result = FaceGarraDor.ivs(1, 80, mInitParam);
        if (result != 0)
        {
            return result;
        }
        // Returns the first nonzero native code. methods[0] must be a valid GarraDor.kj ordinal.
        result = FaceGarraDor.THIDInitGarraDorChannel(0,mInitParam);
        if (result != 0)
        {
            return result;
        }
        this.currentAction = GarraDor.kj.values()[methods[0]];
        result = FaceGarraDor.THIDSetMethod(0,methods,methods.length);
        return result;
    }

    /**
     * initialize replaces these 640x480 defaults with 480x640 and ValueUtils values.
     */
    public static class DetectConfig
    {
        public int width = 640;
        public int height = 480;
        public int eyeDistance = 80;
        public int maxFrames = 100;

    }
    /**
     * Filled by processFrame from the previous pass. resultIndex holds the ordinal of liveResult,
     * which is NotLive unless the extra shake or nod call ran.
     */
    public static class DetectResult
    {
        public boolean finished;
        public int resultStatus;
        public GarraDor.hs result;
        public int faceCount;
        public int resultIndex;
        public int waitSeconds;
    }
}
