/*
 * Stand-in for the vendor's liveness engine types, which come with its native library and can't be
 * had here. Ordinals are the engine's codes.
 */
package com.dravelin.facedetectv1small;

public class GarraDor {

    /** Actions, by the codes the screen uses (0 gaze, 1 shake, 2 nod, 3 left, 4 right, 6 idle, 7 mouth, 9 blink). */
    public enum kj {
        KeepStill, ShakeHead, NodHead, TurnLeft, TurnRight, Reserved5, Idle, OpenMouth, Reserved8, Blink
    }

    /** Results. */
    public enum hs {
        NoError, NoFace, NotSingleFace, IsLive, NotLive, Bad3DStructure, BadColor, BadContinuity, FaceDetectError,
        BadMovementType, GarraDorError
    }
}
