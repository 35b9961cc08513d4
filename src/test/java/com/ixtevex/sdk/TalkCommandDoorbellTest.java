/*
 * Covers talk, echo cancelling, raw commands, device pictures and doorbell handles, mostly on the
 * logged-in handle from DeviceTest. Talk is exclusive per device, and the echo-cancelling calls
 * form an ordered sequence. Command replies echo the request, while picture requests keep their
 * order and skip unknown entries. The doorbell calls work on a handle that never logs in and
 * report their own handle states.
 */
package com.ixtevex.sdk;

import static org.junit.Assert.*;

import org.junit.Test;

/** 任务11-13, 17, 18: 对讲, 回声消除, 命令, 设备图片, 门铃 */
public class TalkCommandDoorbellTest extends DeviceTest
{
    @Test
    public void oneTalkerADevice()
    {
        int other = SessionTest.open("127.0.0.21", 88, "admin", "gard3n");
        IxteVexSdkJni.login(other, 0xFF);
        assertEquals(Result.OK, IxteVexSdkJni.openTalk(hd, 0, 0xFF));
        // A second handle to the same device cannot open talk while the first holds it, and
        // sending on it gives APITIME_ERR.
        assertEquals(Result.TALK_OPENED_BY_OTHERS, IxteVexSdkJni.openTalk(other, 0, 0xFF));
        assertEquals(Result.APITIME_ERR, IxteVexSdkJni.sendTalkData(other, new byte[8], 8, 0xFF));
        assertEquals(Result.OK, IxteVexSdkJni.sendTalkData(hd, new byte[8], 8, 0xFF));
        // A length of 9 is larger than the 8-byte array, which gives ARGS_ERR.
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.sendTalkData(hd, new byte[8], 9, 0xFF));
        assertEquals(Result.OK, IxteVexSdkJni.closeTalk(hd, 0, 0xFF));
        // Once the first handle closes talk, the other can open it.
        assertEquals(Result.OK, IxteVexSdkJni.openTalk(other, 0, 0xFF));
        IxteVexSdkJni.destroy(other);
    }

    @Test
    public void echoCancellingKeepsItsOrder()
    {
        byte[] output = new byte[4];
        IxteVexInteger size = new IxteVexInteger();
        assertEquals(Result.OK, IxteVexSdkJni.mstarAecChallenge(hd, new byte[] { 1, 2, 3 }, 3, output, size, 0xFF));
        assertEquals(3, size.value);
        // The output is the input reversed with each byte XORed with 0xA5. For {1,2,3} that gives
        // three bytes, and the fourth byte stays 0.
        assertArrayEquals(new byte[] { 3 ^ (byte) 0xA5, 2 ^ (byte) 0xA5, 1 ^ (byte) 0xA5, 0 }, output);
        // An 8-byte input with the 4-byte output buffer is rejected.
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.mstarAecChallenge(hd, new byte[8], 8, output, size, 0xFF));
        assertEquals(1, IxteVexSdkJni.AecOpenTalk());
        // Each step returns 1 when it comes in sequence, and repeating it returns 0. AecSetHandle
        // and AecQuit instead return 0 the first time and -1 on a repeat.
        assertEquals(0, IxteVexSdkJni.AecSetHandle(hd));
        assertEquals(-1, IxteVexSdkJni.AecSetHandle(hd));
        assertEquals(1, IxteVexSdkJni.AecRunAlTalk());
        assertEquals(0, IxteVexSdkJni.AecOpenTalk());
        assertEquals(1, IxteVexSdkJni.AecSendTalkData());
        assertEquals(0, IxteVexSdkJni.AecRunAlTalk());
        assertEquals(0, IxteVexSdkJni.AecSendTalkData());
        assertEquals(1, IxteVexSdkJni.AecCloseAudio());
        assertEquals(0, IxteVexSdkJni.AecQuit());
        assertEquals(-1, IxteVexSdkJni.AecQuit());
    }

    @Test
    public void commandRepliesAreBuiltFromTheCommand()
    {
        Response response = new Response();
        // The leading number must equal the count of key=value pairs. The reply echoes cmd,
        // result, devName, argc and the pairs.
        assertEquals(1, IxteVexSdkJni.sendCommand(hd, 12, "2&x=1&y=2", response, 0xFF));
        assertEquals("cmd=12&result=0&devName=Garden&argc=2&x=1&y=2", response.data);
        // "3&x=1" claims three pairs but has one, and an empty string has no count; both give -2.
        assertEquals(-2, IxteVexSdkJni.sendCommand(hd, 12, "3&x=1", response, 0xFF));
        assertEquals(-2, IxteVexSdkJni.sendCommand(hd, 12, "", response, 0xFF));
        assertEquals(0, IxteVexSdkJni.doCGI(hd, "cmd=setDevName&devName=Porch", response, 0xFF));
        // The reply keeps the current device name and then echoes the CGI parameters, so the name
        // is not changed.
        assertEquals("<CGI_Result><result>0</result><devName>Garden</devName><cmd>setDevName</cmd>"
            + "<devName>Porch</devName></CGI_Result>", response.data);
        // Without a cmd= parameter the CGI call is rejected.
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.doCGI(hd, "devName=Porch", response, 0xFF));
        IxteVexSdkJni.logout(hd);
        assertEquals(-1, IxteVexSdkJni.sendCommand(hd, 12, "0", response, 0xFF));
    }

    @Test
    public void picturesAreListedInOrderAndFetched()
    {
        SearchPictureType0 search = new SearchPictureType0();
        search.sTime = RecordingsTest.DAY;
        search.eTime = RecordingsTest.DAY + 3600;
        search.type = 0xFFFF;
        search.startNo = 1;
        search.count = 2;
        PictureListType0 list = new PictureListType0();
        list.list = new PictureInfo[4];
        assertEquals(0, IxteVexSdkJni.getPictureList(hd, search, list, 2, 0xFF));
        // The hour holds 4 pictures. startNo 1 with count 2 returns the second and third, the
        // first at +2250.
        assertEquals(4, list.totalCount);
        assertEquals(2, list.curCount);
        assertEquals(RecordingsTest.DAY + 2250, list.list[0].time);
        assertEquals(FoscamRecordTypeV3.SDALARM, list.list[1].type);
        search.type = FoscamRecordTypeV3.MDALARM;
        search.startNo = 0;
        assertEquals(0, IxteVexSdkJni.getPictureList(hd, search, list, 1, 0xFF));
        // Filtering on motion leaves 2 pictures, the first at +450.
        assertEquals(2, list.totalCount);
        assertEquals(RecordingsTest.DAY + 450, list.list[0].time);
        PictureInfo madeUp = new PictureInfo();
        madeUp.time = RecordingsTest.DAY + 451;
        GetMultiPicture which = new GetMultiPicture();
        which.list = new PictureInfo[] { list.list[1], madeUp, list.list[0] };
        PictureFileArray files = new PictureFileArray();
        IxteVexInteger received = new IxteVexInteger();
        assertEquals(0, IxteVexSdkJni.getPicture(hd, which, files, received, 4, 0xFF));
        // Files come back in request order: the picture at +3150 first, then +450. The made-up
        // +451 entry matches nothing and is skipped, so received is 2.
        assertEquals(2, received.value);
        assertEquals(RecordingsTest.DAY + 3150, files.list[0].time);
        assertEquals((byte) 0xFF, files.list[1].data[0]);
        which.list = new PictureInfo[] { madeUp };
        // A request whose only entry matches nothing returns -1.
        assertEquals(-1, IxteVexSdkJni.getPicture(hd, which, files, received, 4, 0xFF));
        assertEquals(-2, IxteVexSdkJni.getPictureList(hd, search, null, 1, 0xFF));
    }

    @Test
    public void doorbellWorksWithoutLogin() throws Exception
    {
        int bell = IxteVexSdkJni.create(null, "FOSDBL1M2N3P4Q5R", "", "", "", ConnectionType.CONNECTION_UID);
        // The doorbell handle needs no login. It stays in INIT until video opens and is ONLINE
        // after that.
        assertEquals(HandleState.HANDLE_STATE_INIT, IxteVexSdkJni.doorBellCheckHandle(bell));
        assertEquals(-1, IxteVexSdkJni.doorBellCloseVideo(bell, 0));
        assertEquals(1, IxteVexSdkJni.doorBellOpenVideo(bell, 1));
        assertEquals(HandleState.HANDLE_STATE_ONLINE, IxteVexSdkJni.doorBellCheckHandle(bell));
        FrameData frame = new FrameData();
        IxteVexInteger len = new IxteVexInteger();
        assertEquals(1, IxteVexSdkJni.doorBellGetStreamData(bell, 0, frame, len, StreamType.STREAM_VIDEO));
        assertEquals(640, frame.video_w);
        // Audio pulls return -1 until doorBellOpenAudio, after which the second raw pull yields
        // the audio frame of type 0.
        assertEquals(-1, IxteVexSdkJni.doorBellGetStreamData(bell, 0, frame, len, StreamType.STREAM_AUDIO));
        assertEquals(1, IxteVexSdkJni.doorBellOpenAudio(bell, 1));
        assertEquals(1, IxteVexSdkJni.doorBellGetRawStreamData(bell, 0, frame, len));
        assertEquals(1, IxteVexSdkJni.doorBellGetRawStreamData(bell, 0, frame, len));
        assertEquals(0, frame.type);
        assertEquals(1, IxteVexSdkJni.doorBellCloseAudio(bell, 0));
        // Sending talk data before doorBellOpenTalk returns -1.
        assertEquals(-1, IxteVexSdkJni.doorBellSendTalkData(bell, new byte[4], 4));
        assertEquals(1, IxteVexSdkJni.doorBellOpenTalk(bell, 1));
        assertEquals(1, IxteVexSdkJni.doorBellSendTalkData(bell, new byte[4], 4));
        assertEquals(1, IxteVexSdkJni.doorBellCloseTalk(bell, 0));
        assertEquals(1, IxteVexSdkJni.doorBellStartRecord(bell, 0, dir.getPath() + "/%N-%T.mp4"));
        assertEquals(1, IxteVexSdkJni.doorBellStopRecord(bell));
        // Stopping a recording that is not running returns -1.
        assertEquals(-1, IxteVexSdkJni.doorBellStopRecord(bell));
        // %N-%T becomes the device name followed by the recording time.
        assertTrue(dir.list()[0].startsWith("FrontDoor-2"));
        assertEquals(1, IxteVexSdkJni.doorBellCloseVideo(bell, 0));
        IxteVexSdkJni.destroy(bell);
        // After destroy the state is INVALID_HANDLE. For an unknown UID the open fails with -1 and
        // the state turns OFFLINE.
        assertEquals(HandleState.HANDLE_STATE_INVALID_HANDLE, IxteVexSdkJni.doorBellCheckHandle(bell));
        int gone = IxteVexSdkJni.create(null, "NOSUCHUID", "", "", "", ConnectionType.CONNECTION_UID);
        assertEquals(-1, IxteVexSdkJni.doorBellOpenVideo(gone, 1));
        assertEquals(HandleState.HANDLE_STATE_OFFLINE, IxteVexSdkJni.doorBellCheckHandle(gone));
        IxteVexSdkJni.destroy(gone);
    }
}
