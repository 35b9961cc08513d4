/*
 * Checks recording queries, playback and downloads against the fixed recording pattern described
 * below, with every time given as a second offset from DAY. List queries and result objects come
 * in numbered layouts. Pairing a query with a result layout it does not fill returns ARGS_ERR.
 * Playback must be opened before pulls, pauses and seeks, and after closePlayback those return -2
 * or APITIME_ERR. Downloads write TS or MP4 files into the temp directory from DeviceTest.
 */
package com.ixtevex.sdk;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** 任务14-16: 录像列表, 回放, 下载与转换. 录像: 每30分钟一个10分钟的文件, 类型依次为定时, 手动, 移动, 声音 */
public class RecordingsTest extends DeviceTest
{
    /** 2026-03-10 00:00 UTC, 当天00:00为定时录像 */
    static final int DAY = 1773100800;

    @Test
    public void listFiltersByTypeBitsAndPages()
    {
        GetPlaybackListArgsType0 query = new GetPlaybackListArgsType0();
        query.sTime = DAY;
        query.eTime = DAY + 7200;
        // Within the two-hour window files start at +0, +1800, +3600 and +5400. The mask keeps
        // +1800 and +5400, so totalCnt is 2, and startNo 1 returns the second match, +5400 to
        // +6000.
        query.type = FoscamRecordTypeV3.MANUAL | FoscamRecordTypeV3.SDALARM;
        query.startNo = 1;
        query.cnt = 1;
        PlaybackRecordListArgsType0 list = new PlaybackRecordListArgsType0();
        list.list = new PlaybackRecordListInfoArgsType0[1];
        assertEquals(Result.OK, IxteVexSdkJni.getPlaybackRecordList(hd, query, list, 0, 0xFF));
        assertEquals(2, list.totalCnt);
        assertEquals(1, list.curCnt);
        assertEquals(DAY + 5400, list.list[0].sTime);
        assertEquals(DAY + 6000, list.list[0].eTime);
        assertEquals(FoscamRecordTypeV3.SDALARM, list.list[0].recordType);
        query.startNo = 0;
        query.cnt = 2;
        // Asking for 2 entries with a one-slot array fails, but totalCnt is still written.
        assertEquals(Result.FAIL, IxteVexSdkJni.getPlaybackRecordList(hd, query, list, 0, 0xFF));
        assertEquals(2, list.totalCnt);
        query.type = FoscamRecordTypeV3.IOALARM;
        assertEquals(Result.OK, IxteVexSdkJni.getPlaybackRecordList(hd, query, list, 0, 0xFF));
        // No file matches this type, so the call succeeds with totalCnt 0.
        assertEquals(0, list.totalCnt);
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.getPlaybackRecordList(hd, new GetPlaybackListArgsType1(), list, 0, 0xFF));
        IxteVexSdkJni.logout(hd);
        assertEquals(Result.APITIME_ERR, IxteVexSdkJni.getPlaybackRecordList(hd, query, list, 0, 0xFF));
    }

    @Test
    public void everyQueryFillsEveryListLayout()
    {
        GetPlaybackListArgsType2 byPath = new GetPlaybackListArgsType2();
        byPath.startTime = DAY;
        byPath.endTime = DAY + 3600;
        byPath.recordType = 0xFF;
        byPath.recordPath = "/sd";
        PlaybackRecordListArgsType2 names = new PlaybackRecordListArgsType2();
        names.recordInfo = new String[5];
        // In the first hour only the files at +0 and +1800 match, so curCnt is 2 out of 5 slots.
        // The manual file's name ends in _2.
        assertEquals(Result.OK, IxteVexSdkJni.getPlaybackRecordList(hd, byPath, names, 0, 0xFF));
        assertEquals(2, names.curCnt);
        assertEquals("/sd/rec_" + (DAY + 1800) + "_" + (DAY + 2400) + "_2.mp4", names.recordInfo[1]);
        GetPlaybackListArgsType3 nvr = new GetPlaybackListArgsType3();
        nvr.startTime = DAY + 3600;
        nvr.endTime = DAY + 7200;
        nvr.recordType = 0xFF;
        PlaybackRecordListArgsType3 infos = new PlaybackRecordListArgsType3();
        infos.recordInfo = new FosNvrRecordInfo[4];
        // The second hour holds the files at +3600, the motion file reported as MDALARM, and
        // +5400.
        assertEquals(Result.OK, IxteVexSdkJni.getPlaybackRecordList(hd, nvr, infos, 0, 0xFF));
        assertEquals(FoscamRecordTypeV3.MDALARM, infos.recordInfo[0].recordType);
        assertEquals(DAY + 5400, infos.recordInfo[1].startTime);
        GetPlaybackListArgsType5 ints = new GetPlaybackListArgsType5();
        ints.startTime = DAY;
        ints.endTime = DAY + 86400;
        ints.recordType = FoscamRecordTypeV3.SCHEDULE;
        ints.startNo = 11;
        PlaybackRecordListArgsType4 files = new PlaybackRecordListArgsType4();
        files.list = new PlaybackRecordInfoType4[2];
        assertEquals(Result.OK, IxteVexSdkJni.getPlaybackRecordList(hd, ints, files, 0, 0xFF));
        // Scheduled files come every fourth half hour, that is every 7200 s, so a day has 12.
        // startNo 11 is the last one, at 79200 to 79800 s, and its name ends in _1.
        assertEquals(12, files.totalCnt);
        assertEquals(DAY + 11 * 7200, files.list[0].startTime);
        assertEquals("rec_" + (DAY + 79200) + "_" + (DAY + 79800) + "_1.mp4", files.list[0].fileName);
        GetPlaybackListArgsType1 day = new GetPlaybackListArgsType1();
        day.year = 2026;
        day.month = 1;
        day.day = 1;
        PlaybackRecordListArgsType1 marks = new PlaybackRecordListArgsType1();
        assertEquals(Result.OK, IxteVexSdkJni.getPlaybackRecordList(hd, day, marks, 0, 0xFF));
        // Each 30-minute slot starts with a 10-minute file, so minutes 0 to 9 and 30 to 39 are
        // marked and minute 10 is not.
        assertEquals(1, marks.minuteMark[9]);
        assertEquals(0, marks.minuteMark[10]);
        assertEquals(1, marks.minuteMark[30]);
        // Index 0 of dateMark is day 1 and index 0 of yearMark is January.
        assertEquals(1, marks.dateMark[0]);
        assertEquals(1, marks.yearMark[0]);
        day.year = 2025;
        day.month = 12;
        day.day = 31;
        IxteVexSdkJni.getPlaybackRecordList(hd, day, marks, 0, 0xFF);
        assertEquals(0, marks.minuteMark[1439]);
        // Minute 1439 falls in the unrecorded last 20 minutes of its half hour. yearMark[11] shows
        // no recordings for December of that year.
        assertEquals(0, marks.yearMark[11]);
        assertEquals(31, marks.dateMark.length);
        // A Type1 day query into a Type4 result layout is rejected.
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.getPlaybackRecordList(hd, day, files, 0, 0xFF));
    }

    @Test
    public void playbackFollowsPausesAndSeeks()
    {
        OpenPlaybackArgsType0 args = new OpenPlaybackArgsType0();
        args.sTime = DAY + 300;
        args.eTime = DAY + 3600;
        args.streamType = 1;
        PlaybackVideoInfo info = new PlaybackVideoInfo();
        assertEquals(Result.OK, IxteVexSdkJni.openPlaybackEx(hd, args, info, 1, 0xFF));
        assertEquals(320, info.w);
        // Only recorded seconds count toward totalTime: 300 s from +300 to +600, plus 600 s from
        // +1800 to +2400, which is 900 s. At 10 frames per second that gives 9000 frames.
        assertEquals(900, info.totalTime);
        assertEquals(9000, info.totalFrame);
        FrameData frame = new FrameData();
        IxteVexInteger len = new IxteVexInteger();
        assertEquals(0, IxteVexSdkJni.getPlaybackStreamData(hd, 1, frame, len, StreamType.STREAM_VIDEO, 0));
        // Playback pts is in milliseconds since the epoch.
        assertEquals((DAY + 300) * 1000L, frame.pts);
        assertEquals(FrameTag.PLAYBACK_FRAME, frame.frameTag);
        assertEquals(Result.OK, IxteVexSdkJni.playbackPause(hd, new PlaybackPauseArgs(), 0xFF));
        // A pull while paused returns -1.
        assertEquals(-1, IxteVexSdkJni.getPlaybackRawStreamData(hd, 1, frame, len, 0));
        assertEquals(Result.OK, IxteVexSdkJni.playbackResume(hd, new PlaybackResumeArgs(), 0xFF));
        PlaybackSeekArgs seek = new PlaybackSeekArgs();
        seek.time = DAY + 700;
        IxteVexInteger landed = new IxteVexInteger();
        assertEquals(Result.OK, IxteVexSdkJni.playbackSeekEx(hd, seek, landed, 0, 0xFF));
        // +700 lies in the gap after the first file ends at +600, so the seek lands on the next
        // file, which starts at +1800.
        assertEquals(DAY + 1800, landed.value);
        IxteVexInteger index = new IxteVexInteger();
        IxteVexLong pts = new IxteVexLong();
        // The null plane buffers are allowed here; only index and pts are read.
        assertEquals(0, IxteVexSdkJni.getPlaybackStreamYUV420P(hd, null, null, null, len, null, null, null, null, null,
            index, pts, 0));
        assertEquals((DAY + 1800) * 1000L, pts.value);
        assertEquals((DAY + 1800) * 10, index.value);
        seek.time = DAY + 3600;
        // +3600 is the end of the opened range, which gives ARGS_ERR. +2500 lies inside the range,
        // but no file starts between it and the end, which gives RECORD_NOT_EXIST.
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.playbackSeek(hd, seek, 0, 0xFF));
        seek.time = DAY + 2500;
        assertEquals(Result.RECORD_NOT_EXIST, IxteVexSdkJni.playbackSeek(hd, seek, 0, 0xFF));
        assertEquals(Result.OK, IxteVexSdkJni.closePlayback(hd, new ClosePlaybackArgs(), 0, 0xFF));
        assertEquals(-2, IxteVexSdkJni.getPlaybackStreamData(hd, 1, frame, len, StreamType.STREAM_VIDEO, 0));
        assertEquals(Result.APITIME_ERR, IxteVexSdkJni.playbackPause(hd, new PlaybackPauseArgs(), 0xFF));
        OpenPlaybackArgsType2 late = new OpenPlaybackArgsType2();
        late.sTime = DAY;
        late.eTime = DAY + 3600;
        late.offsetTime = 2500;
        // An offset of 2500 from sTime hits the same empty stretch as the seek above.
        assertEquals(Result.RECORD_NOT_EXIST, IxteVexSdkJni.openPlayback(hd, late, 1, 0xFF));
        OpenPlaybackArgsType1 minute = new OpenPlaybackArgsType1();
        minute.year = 2026;
        minute.month = 3;
        minute.day = 10;
        minute.hour = 1;
        minute.minute = 5;
        assertEquals(Result.OK, IxteVexSdkJni.openPlayback(hd, minute, 1, 0xFF));
        IxteVexSdkJni.getPlaybackStreamData(hd, 1, frame, len, StreamType.STREAM_VIDEO, 0);
        // Hour 1, minute 5 is 3600 + 300 = 3900 s after midnight.
        assertEquals((DAY + 3900) * 1000L, frame.pts);
        assertEquals(640, frame.video_w);
    }

    @Test
    public void pushedPlaybackFramesAreTaggedAndTimed() throws Exception
    {
        final FrameData[] last = new FrameData[1];
        OpenPlaybackArgsType2 args = new OpenPlaybackArgsType2();
        args.sTime = DAY;
        args.eTime = DAY + 600;
        args.offsetTime = 60;
        IxteVexSdkJni.openPlayback(hd, args, 1, 0xFF);
        IxteVexSdkJni.setPlaybackStreamCallback(hd, new StreamCallback()
        {
            public void onStream(int handle, FrameData frameData)
            {
                last[0] = frameData;
            }
        }, 1, 0xFF);
        // The wait lets some frames arrive; the callback is then cleared before last[0] is read.
        Thread.sleep(200);
        IxteVexSdkJni.setPlaybackStreamCallback(hd, null, 1, 0xFF);
        assertEquals(FrameTag.PLAYBACK_FRAME, last[0].frameTag);
        // Offset 60 starts the pushed frames after +60, and all of them lie before the +600 end.
        assertTrue(last[0].pts > (DAY + 60) * 1000L && last[0].pts < (DAY + 600) * 1000L);
    }

    @Test
    public void downloadsWriteTheRecordingsAndConvert() throws Exception
    {
        DownloadRecord range = new DownloadRecord();
        range.startTime = DAY + 590;
        // The range covers the last 10 s of the first file and the first 5 s of the file at +1800.
        range.endTime = DAY + 1805;
        range.recordType = 0xFF;
        File ts = new File(dir, "range.ts");
        assertEquals(CmdReturnCode.SUCCESS, IxteVexSdkJni.downloadRecord(hd, range, ts.getPath(), 0xFF));
        // 0x47 is the MPEG-TS sync byte that begins every TS packet.
        assertEquals(0x47, LiveMediaTest.head(ts, 1)[0]);
        File mp4 = new File(dir, "range.mp4");
        IxteVexSdkJni.ts2mp4(ts.getPath(), mp4.getPath(), 0);
        assertEquals("ftyp", new String(LiveMediaTest.head(mp4, 8), 4, 4, "ASCII"));
        range.recordType = FoscamRecordTypeV3.MDALARM;
        // No motion file lies in this range, so the download fails.
        assertEquals(CmdReturnCode.FAIL, IxteVexSdkJni.downloadRecord(hd, range, ts.getPath(), 0xFF));
        String name = "0/rec_" + (DAY + 1800) + "_" + (DAY + 2400) + "_2.mp4";
        String path = dir.getPath() + "/%N-%T.mp4";
        assertEquals(0, IxteVexSdkJni.startDownLoadFosIPCRecord(hd, name, path, 0xFF));
        // In the path pattern, %N becomes the device name and %T the file start time, as date then
        // time of day, which is the name checked here.
        assertTrue(new File(dir, "Garden-20260310_003000.mp4").length() > 0);
        // The file at +1800 is of type 2, so a name ending in _4 matches nothing and returns -1.
        assertEquals(-1, IxteVexSdkJni.startDownLoadFosIPCRecord(hd, name.replace("_2.mp4", "_4.mp4"), path, 0xFF));
        FosNvrRecordInfo info = new FosNvrRecordInfo();
        info.startTime = DAY + 3600;
        info.endTime = DAY + 3610;
        info.recordType = FoscamRecordTypeV3.MDALARM;
        FosNvrRecordInfoArray infos = new FosNvrRecordInfoArray();
        infos.list = new FosNvrRecordInfo[] { null, info };
        // The null first element is skipped and the 10-second motion clip is written.
        assertEquals(0, IxteVexSdkJni.startDownloadFosNVRRecord(hd, infos, path, 0xFF));
        assertTrue(new File(dir, "Garden-20260310_010000.mp4").length() > 0);
        // With no NVR download running, stop returns -1.
        assertEquals(-1, IxteVexSdkJni.stopDownloadFosNVRRecord(hd));
    }

    @Test(timeout = 60000)
    public void cancelStopsADownload() throws Exception
    {
        final DownloadRecord day = new DownloadRecord();
        day.startTime = DAY;
        day.endTime = DAY + 86400;
        day.recordType = 0xFF;
        final File ts = new File(dir, "day.ts");
        // The preset value is overwritten only when downloadRecord returns inside the thread.
        final int[] result = { 1 };
        Thread download = new Thread()
        {
            public void run()
            {
                result[0] = IxteVexSdkJni.downloadRecord(hd, day, ts.getPath(), 0xFF);
            }
        };
        download.start();
        // Waiting until the file has data makes the cancel hit a download in progress.
        while (ts.length() == 0)
        {
            Thread.sleep(20);
        }
        IxteVexSdkJni.downloadRecordCancel(hd);
        download.join(20000);
        assertEquals(CmdReturnCode.FAIL, result[0]);
        // A cancelled download returns FAIL and deletes its partial file.
        assertFalse(ts.exists());
    }
}
