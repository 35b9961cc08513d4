/*
 * Checks SDK setup, log levels, discovery, handle creation and sessions without the DeviceTest
 * base. Each test creates its own handles through open or the create variants and destroys them.
 * open is also used by DeviceTest and TalkCommandDoorbellTest.
 */
package com.ixtevex.sdk;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** 任务1-5: SDK设置, 局域网搜索, 句柄, 会话, 句柄设置 */
public class SessionTest
{
    /**
     * Creates a URL-type handle with empty uid and empty last string; it does not log in.
     */
    static int open(String ip, int port, String usr, String pwd)
    {
        Url url = new Url();
        url.url = ip;
        url.port = port;
        return IxteVexSdkJni.create(url, "", usr, pwd, "", ConnectionType.CONNECTION_URL);
    }

    @Test
    public void setupLogsEachCallAtDebugAndFailuresAtError() throws Exception
    {
        File log = File.createTempFile("ixtevex", ".log");
        IxteVexSdkJni.init();
        assertTrue(IxteVexSdkJni.version().length() > 0);
        // At DBG every call is logged, so even the failing check of unknown handle 63 is written
        // with ret=0.
        IxteVexSdkJni.setLog(LogLevel.DBG, log.getPath(), 2);
        IxteVexSdkJni.checkHandle(63);
        String debug = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(debug, debug.contains("checkHandle hd=63 ret=0 failed"));
        IxteVexSdkJni.setLog(LogLevel.ERR, log.getPath(), 2);
        IxteVexSdkJni.getDiscoveryState();
        IxteVexSdkJni.checkHandle(62);
        IxteVexSdkJni.setLog(LogLevel.NO, log.getPath(), 2);
        IxteVexSdkJni.checkHandle(61);
        String all = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // At ERR only failures are logged: the successful getDiscoveryState is absent, while the
        // failing checkHandle(62) is present. At NO nothing is written.
        assertFalse(all.contains("getDiscoveryState"));
        assertTrue(all.contains("checkHandle hd=62"));
        assertFalse(all.contains("hd=61"));
    }

    @Test
    public void discoveryFindsTheNetworkFileUntilStopped()
    {
        IxteVexSdkJni.init();
        DiscoveryNode[] nodes = new DiscoveryNode[8];
        assertEquals(4, IxteVexSdkJni.discovery(nodes, 8));
        assertEquals("Storage", nodes[1].name);
        assertEquals("127.0.0.23", nodes[2].ip);
        assertEquals(443, nodes[2].port);
        assertEquals(DeviceSdkVer.FOS, nodes[1].type);
        // The count is capped by the second argument even though the array has 8 slots.
        assertEquals(2, IxteVexSdkJni.discovery(new DiscoveryNode[8], 2));
        IxteVexSdkJni.stopDiscovery();
        assertEquals(0, IxteVexSdkJni.getDiscoveryState());
        // After stopDiscovery the state is 0 and discovery finds nothing. restartDiscovery sets
        // the state back to 1.
        assertEquals(0, IxteVexSdkJni.discovery(new DiscoveryNode[8], 8));
        IxteVexSdkJni.restartDiscovery();
        assertEquals(1, IxteVexSdkJni.getDiscoveryState());
    }

    @Test
    public void createNeedsTheFieldOfItsConnectionType()
    {
        int hd = open("127.0.0.21", 88, "admin", "gard3n");
        assertTrue(hd > 0);
        assertEquals(1, IxteVexSdkJni.checkHandle(hd));
        IxteVexSdkJni.destroy(hd);
        assertEquals(0, IxteVexSdkJni.checkHandle(hd));
        // A destroyed handle gives HANDLE_ERR on login, while checkHandle reports 0 for it.
        assertEquals(Result.HANDLE_ERR, IxteVexSdkJni.login(hd, 0xFF));
        assertEquals(0, IxteVexSdkJni.checkHandle(999));
        assertEquals(-1, IxteVexSdkJni.create(null, "FOSNVR5F6G7H8J9K", "admin", "nvrpass", "", ConnectionType.CONNECTION_URL));
        // Each connection type needs its own field: URL with a null Url fails, UID with a null uid
        // fails, and UID with a uid succeeds.
        assertEquals(-1, IxteVexSdkJni.createEx(new Url(), "", "admin", "nvrpass", null, ConnectionType.CONNECTION_UID, P2PMode.P2P_MODE_TCP));
        int uid = IxteVexSdkJni.createEx2(null, "FOSNVR5F6G7H8J9K", "admin", "nvrpass", null, ConnectionType.CONNECTION_UID, 1, 0, 0);
        assertTrue(uid > 0);
        IxteVexSdkJni.destroy(uid);
    }

    @Test
    public void loginReportsTheDeviceItFound()
    {
        int hd = IxteVexSdkJni.createEx1(null, "FOSNVR5F6G7H8J9K", "admin", "nvrpass", "", ConnectionType.CONNECTION_UID,
            P2PMode.P2P_MODE_TCP, 0);
        assertEquals(Result.OK, IxteVexSdkJni.login(hd, 0xFF));
        IxteVexInteger value = new IxteVexInteger();
        assertEquals(Result.OK, IxteVexSdkJni.getModel(hd, value, 0xFF));
        // The upper 16 bits hold the device type and the lower 16 bits the decode format.
        assertEquals(DevType.FOS_NVR, value.value >> 16);
        assertEquals(DecodeFormat.YUV420, value.value & 0xFFFF);
        assertEquals(DeviceSdkVer.FOS, IxteVexSdkJni.devSdkVer(hd));
        // getPermissionLevel returns 1 and also writes 1 into value.
        assertEquals(1, IxteVexSdkJni.getPermissionLevel(hd, value));
        assertEquals(1, value.value);
        ConnectionInfo info = new ConnectionInfo();
        assertEquals(Result.OK, IxteVexSdkJni.getConnectionInfo(hd, info));
        assertEquals(P2PMode.P2P_MODE_TCP, info.P2PMode);
        assertEquals("127.0.0.22:88", info.remoteAddr);
        // startTime is set at connect time and endTime is never earlier than it.
        assertTrue(info.endTime >= info.startTime && info.startTime > 0);
        IxteVexSdkJni.logout(hd);
        assertEquals(Result.APITIME_ERR, IxteVexSdkJni.getModel(hd, value, 0xFF));
        // After logout, getModel gives APITIME_ERR and devSdkVer gives -1, although the handle
        // still exists.
        assertEquals(-1, IxteVexSdkJni.devSdkVer(hd));
        IxteVexSdkJni.destroy(hd);
    }

    @Test
    public void loginFailuresAreKeptInTheErrorArray()
    {
        int hd = open("127.0.0.21", 88, "admin", "wrong");
        assertEquals(Result.USR_OR_PWD_ERR, IxteVexSdkJni.login(hd, 0xFF));
        int gone = open("127.0.0.99", 88, "admin", "gard3n");
        // A host that does not answer yields OFFLINE, while a wrong password yields
        // USR_OR_PWD_ERR.
        assertEquals(Result.OFFLINE, IxteVexSdkJni.login(gone, 0xFF));
        ConnectionInfo info = new ConnectionInfo();
        IxteVexSdkJni.getConnectionInfo(hd, info);
        assertEquals(P2PMode.P2P_MODE_AUTO, info.P2PMode);
        assertEquals(1, info.countOfErrCodeArray);
        // The failed login's code is recorded as the single entry in errCodeArray. A handle made
        // with plain create reports P2P_MODE_AUTO.
        assertEquals(Result.USR_OR_PWD_ERR, info.errCodeArray[0]);
        assertEquals(-1, IxteVexSdkJni.getPermissionLevel(hd, new IxteVexInteger()));
        // The permission level is -1 when not logged in and -2 for a null output.
        assertEquals(-2, IxteVexSdkJni.getPermissionLevel(hd, null));
        IxteVexSdkJni.destroy(hd);
        IxteVexSdkJni.destroy(gone);
    }

    @Test
    public void handleSettingsAreKeptAndShown() throws Exception
    {
        int hd = IxteVexSdkJni.create(null, "IVYIPC0A1B2C3D4E", "admin", "gard3n", "", ConnectionType.CONNECTION_UID);
        IxteVexSdkJni.setEnableVideoWithSM4(hd, 2);
        assertEquals(2, IxteVexSdkJni.getEnableVideoWithSM4(hd));
        IxteVexSdkJni.setFoscamDispatchSvr(hd, "127.0.0.5:8080");
        ConnectionInfo info = new ConnectionInfo();
        IxteVexSdkJni.getConnectionInfo(hd, info);
        // The dispatch server shows as remoteAddr, while the device's own address appears in
        // remoteInternetAddr.
        assertEquals("127.0.0.5:8080", info.remoteAddr);
        assertEquals("127.0.0.21:88", info.remoteInternetAddr);
        File dir = Files.createTempDirectory("ixtevex").toFile();
        IxteVexSdkJni.setDebugPath(hd, dir.getPath());
        IxteVexSdkJni.setHeartBeatMaxInterval(hd, 30);
        assertEquals(Result.OK, IxteVexSdkJni.setCPUCount(hd, 1));
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.setCPUCount(hd, 0));
        // setDebugPath gives each handle its own log file, ixtevex_<hd>.log. Its line for
        // setCPUCount also lists the heartbeat, CPU and SM4 settings.
        String lines = new String(Files.readAllBytes(new File(dir, "ixtevex_" + hd + ".log").toPath()), "UTF-8");
        assertTrue(lines, lines.contains("setCPUCount hd=" + hd + " ret=0 heartBeat=30 cpu=1 sm4=2"));
        IxteVexSdkJni.destroy(hd);
        // Once the handle is destroyed the SM4 getter returns -1.
        assertEquals(-1, IxteVexSdkJni.getEnableVideoWithSM4(hd));
    }
}
