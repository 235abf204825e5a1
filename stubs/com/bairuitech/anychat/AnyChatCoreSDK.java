/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread: Connect succeeds for a host and a
 * port in range, Login for a connected client (the user id is the number in the name), EnterRoom for a
 * logged-in user, who is then alone in the room; a text message sent to oneself comes back as a text event.
 */
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AnyChatCoreSDK {

    private static final Map<Integer, Object> options = new HashMap<>();
    private static AnyChatCoreSDK instance;

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();
    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatTextMsgEvent textMsgEvent;
    private AnyChatTransDataEvent transDataEvent;
    private AnyChatStateChgEvent stateChgEvent;

    private boolean connected;
    private int selfUserId = -1;
    private int roomId = -1;
    private String videoCapture;
    private final Set<Integer> openCameras = new HashSet<>();
    private final Set<Integer> openSpeakers = new HashSet<>();
    private final Map<Integer, Surface> videoPos = new HashMap<>();

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public static void SetSDKOptionInt(int optName, int optValue) {
        options.put(optName, optValue);
    }

    public static void SetSDKOptionString(int optName, String optValue) {
        options.put(optName, optValue);
    }

    public static int GetSDKOptionInt(int optName) {
        Object value = options.get(optName);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
        textMsgEvent = e;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent e) {
        transDataEvent = e;
    }

    public void SetStateChgEvent(AnyChatStateChgEvent e) {
        stateChgEvent = e;
    }

    public int InitSDK(int osVersion, int flags) {
        connected = false;
        selfUserId = -1;
        roomId = -1;
        openCameras.clear();
        openSpeakers.clear();
        return 0;
    }

    public int Connect(final String serverAddr, final int port) {
        connected = !TextUtils.isEmpty(serverAddr) && port > 0 && port < 65536;
        final boolean success = connected;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatConnectMessage(success);
                }
            }
        });
        return success ? 0 : -1;
    }

    public int Login(String userName, String password) {
        final int errorCode = connected ? 0 : 100;
        if (connected) {
            String digits = userName == null ? "" : userName.replaceAll("\\D", "");
            selfUserId = digits.isEmpty() ? Math.abs(String.valueOf(userName).hashCode() % 100000) : Integer.parseInt(digits);
        }
        final int userId = selfUserId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatLoginMessage(userId, errorCode);
                }
            }
        });
        return errorCode;
    }

    public int EnterRoom(final int dwRoomId, String password) {
        final int errorCode = selfUserId != -1 ? 0 : 100;
        if (errorCode == 0) {
            roomId = dwRoomId;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatEnterRoomMessage(dwRoomId, errorCode);
                    if (errorCode == 0) {
                        baseEvent.OnAnyChatOnlineUserMessage(1, dwRoomId);
                    }
                }
            }
        });
        return errorCode;
    }

    public int LeaveRoom(int dwRoomId) {
        roomId = -1;
        openCameras.clear();
        openSpeakers.clear();
        return 0;
    }

    public int Logout() {
        selfUserId = -1;
        connected = false;
        return 0;
    }

    public int Release() {
        handler.removeCallbacksAndMessages(null);
        baseEvent = null;
        textMsgEvent = null;
        transDataEvent = null;
        stateChgEvent = null;
        videoPos.clear();
        return 0;
    }

    private boolean isSelf(int userId) {
        return userId == -1 || userId == selfUserId;
    }

    public int UserCameraControl(int userId, int open) {
        if (open != 0 && isSelf(userId) && roomId != -1) {
            openCameras.add(-1);
        } else if (open == 0) {
            openCameras.remove(isSelf(userId) ? -1 : userId);
        }
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        if (open != 0 && isSelf(userId) && roomId != -1) {
            openSpeakers.add(-1);
        } else if (open == 0) {
            openSpeakers.remove(isSelf(userId) ? -1 : userId);
        }
        return 0;
    }

    /** 2 while the camera is open; only the local user is in the room. */
    public int GetCameraState(int userId) {
        return openCameras.contains(isSelf(userId) ? -1 : userId) ? 2 : 0;
    }

    /** The local capture size that the code set (options 38, 39). */
    public int GetUserVideoWidth(int userId) {
        return GetCameraState(userId) == 2 ? GetSDKOptionInt(38) : 0;
    }

    public int GetUserVideoHeight(int userId) {
        return GetCameraState(userId) == 2 ? GetSDKOptionInt(39) : 0;
    }

    public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
        videoPos.put(userId, surface);
        return 0;
    }

    /** One name per camera of the device, by the side it faces. */
    public String[] EnumVideoCapture() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names[i] = i + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? " Front Camera" : " Back Camera");
        }
        return names;
    }

    public void SelectVideoCapture(String captureName) {
        videoCapture = captureName;
    }

    public int SendTextMessage(final int userId, final int secret, final String message) {
        if (roomId == -1) {
            return -1;
        }
        if (userId == selfUserId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (textMsgEvent != null) {
                        textMsgEvent.OnAnyChatTextMessage(selfUserId, userId, secret != 0, message);
                    }
                }
            });
        }
        return 0;
    }
}
