/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread. Connect really opens a TCP link to
 * the address and port; the AnyChat server's part (logins, rooms, texts) is played here for the clients
 * linked to the same address and port: Login succeeds for a linked client (the user id is the number in the
 * name), EnterRoom for a logged-in user, and the others in the room see the user enter and leave; a text
 * message reaches the user it is sent to in the room; the server closing the link is a link close.
 */
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnyChatCoreSDK {

    private static final List<AnyChatCoreSDK> clients = new ArrayList<>();
    private static final Map<Integer, Object> options = new HashMap<>();
    private static AnyChatCoreSDK instance;

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();
    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatTextMsgEvent textMsgEvent;

    private Socket link;
    private String server;
    private int selfUserId = -1;
    private int roomId = -1;
    private String videoCapture;
    private final Set<Integer> openCameras = new HashSet<>();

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

    /** No buffers or files are sent to the code here. */
    public void SetTransDataEvent(AnyChatTransDataEvent e) {
    }

    /** No microphone or camera state changes are reported here. */
    public void SetStateChgEvent(AnyChatStateChgEvent e) {
    }

    public int InitSDK(int osVersion, int flags) {
        Logout();
        return 0;
    }

    /** Opens the TCP link on the calling thread; the result arrives as the connect event. */
    public int Connect(String serverAddr, int port) {
        Logout();
        final Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(serverAddr, port), 3000);
            link = socket;
            server = serverAddr + ":" + port;
            watch(socket);
        } catch (IOException | RuntimeException e) {
            close(socket);
        }
        final boolean success = link != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatConnectMessage(success);
                }
            }
        });
        return success ? 0 : -1;
    }

    /** Reads the link until the server closes it, which reaches the code as a link close. */
    private void watch(final Socket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (socket.getInputStream().read() != -1) {
                        // the server sends nothing the code reads
                    }
                } catch (IOException ignored) {
                    // closed here or reset by the server
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (link == socket) {
                            Logout();
                            if (baseEvent != null) {
                                baseEvent.OnAnyChatLinkCloseMessage(0);
                            }
                        }
                    }
                });
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public int Login(String userName, String password) {
        final int errorCode = link != null ? 0 : 100;
        if (errorCode == 0) {
            String digits = userName == null ? "" : userName.replaceAll("\\D", "");
            selfUserId = digits.isEmpty() ? Math.abs(String.valueOf(userName).hashCode() % 100000) : Integer.parseInt(digits);
            synchronized (clients) {
                clients.add(this);
            }
        }
        final int userId = selfUserId;
        post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatLoginMessage(userId, errorCode);
                }
            }
        });
        return errorCode;
    }

    /** The other clients in this client's room on the same server. */
    private List<AnyChatCoreSDK> roomMates() {
        List<AnyChatCoreSDK> mates = new ArrayList<>();
        synchronized (clients) {
            for (AnyChatCoreSDK client : clients) {
                if (client != this && roomId != -1 && client.roomId == roomId && client.server.equals(server)) {
                    mates.add(client);
                }
            }
        }
        return mates;
    }

    /** Tells the others in the room that this user entered or left. */
    private void announce(final boolean enter) {
        final int userId = selfUserId;
        for (final AnyChatCoreSDK mate : roomMates()) {
            mate.post(new Runnable() {
                @Override
                public void run() {
                    if (mate.baseEvent != null) {
                        mate.baseEvent.OnAnyChatUserAtRoomMessage(userId, enter);
                    }
                }
            });
        }
    }

    public int EnterRoom(final int dwRoomId, String password) {
        final int errorCode = selfUserId != -1 ? 0 : 100;
        if (errorCode == 0) {
            LeaveRoom(roomId);
            roomId = dwRoomId;
            announce(true);
        }
        final int online = roomMates().size() + 1;
        post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatEnterRoomMessage(dwRoomId, errorCode);
                    if (errorCode == 0) {
                        baseEvent.OnAnyChatOnlineUserMessage(online, dwRoomId);
                    }
                }
            }
        });
        return errorCode;
    }

    public int LeaveRoom(int dwRoomId) {
        if (roomId != -1) {
            announce(false);
        }
        roomId = -1;
        openCameras.clear();
        return 0;
    }

    public int Logout() {
        LeaveRoom(roomId);
        synchronized (clients) {
            clients.remove(this);
        }
        selfUserId = -1;
        Socket socket = link;
        link = null;
        close(socket);
        return 0;
    }

    private static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    public int Release() {
        Logout();
        handler.removeCallbacksAndMessages(null);
        baseEvent = null;
        textMsgEvent = null;
        return 0;
    }

    private void post(Runnable event) {
        handler.post(event);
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

    /** No sound is carried here. */
    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    /** 2 while the local camera is open; no other user's video is received here. */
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

    /** The camera last selected, else the device's first. */
    public String GetCurVideoCapture() {
        String[] names = EnumVideoCapture();
        return videoCapture == null && names.length > 0 ? names[0] : videoCapture;
    }

    public void SelectVideoCapture(String captureName) {
        videoCapture = captureName;
    }

    public int SendTextMessage(final int userId, final int secret, final String message) {
        if (roomId == -1) {
            return -1;
        }
        final int fromUserId = selfUserId;
        List<AnyChatCoreSDK> room = roomMates();
        room.add(this);
        for (final AnyChatCoreSDK to : room) {
            if (to.selfUserId == userId) {
                to.post(new Runnable() {
                    @Override
                    public void run() {
                        if (to.textMsgEvent != null) {
                            to.textMsgEvent.OnAnyChatTextMessage(fromUserId, userId, secret != 0, message);
                        }
                    }
                });
            }
        }
        return 0;
    }
}
