/*
 * Drives live media on the logged-in handle from DeviceTest and checks what comes back: pulled and
 * pushed frames, audio, YUV planes, local MP4 recording, the event queue and its callback, and
 * JPEG snapshots. Most steps first check the failure code before the stream is opened or after it
 * is closed, then the success case. The openVideo and head helpers are shared with RecordingsTest.
 */
package com.ixtevex.sdk;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** 任务6-10: 实时音视频拉取, 推送, 本地录像, 事件, 抓拍 */
public class LiveMediaTest extends DeviceTest
{

    /**
     * Opens live video using the Type1 argument layout. Stream type 0 gives 640x360 frames and
     * stream type 1 gives 320x180 frames, as the tests below assert.
     */
    static int openVideo(int hd, int streamType)
    {
        OpenVideoArgsType1 args = new OpenVideoArgsType1();
        args.streamType = streamType;
        return IxteVexSdkJni.openVideo(hd, args, 1, 0xFF);
    }

    /**
     * Reads the whole file and keeps its first n bytes; Arrays.copyOf pads with zeros if the file
     * is shorter than n.
     */
    static byte[] head(File file, int n) throws Exception
    {
        byte[] all = Files.readAllBytes(file.toPath());
        return java.util.Arrays.copyOf(all, n);
    }

    @Test
    public void pulledFramesComeFromTheOpenStream()
    {
        FrameData frame = new FrameData();
        IxteVexInteger len = new IxteVexInteger();
        // Pulling before openVideo returns -2. The same code comes back after closeVideo and for a
        // null frame.
        assertEquals(-2, IxteVexSdkJni.getStreamData(hd, 1, frame, len, StreamType.STREAM_VIDEO, 0));
        assertEquals(Result.OK, openVideo(hd, 0));
        assertEquals(0, IxteVexSdkJni.getStreamData(hd, 1, frame, len, StreamType.STREAM_VIDEO, 0));
        // The assertions that follow check the second pulled frame, which carries index 1 and pts
        // 100.
        assertEquals(0, IxteVexSdkJni.getStreamData(hd, 1, frame, len, StreamType.STREAM_VIDEO, 0));
        assertEquals(1, frame.type);
        // 640x360 YUV420 is 230400 luma bytes plus two quarter-size chroma planes of 57600 bytes
        // each, 345600 bytes in all.
        assertEquals(640 * 360 * 3 / 2, len.value);
        assertEquals(len.value, frame.data.length);
        assertEquals(1, frame.index);
        assertEquals(100, frame.pts);
        assertEquals(FrameTag.LIVE_FRAME, frame.frameTag);
        assertEquals((byte) (5 + 4), frame.data[5]);
        // Only video is open at this point, so an audio pull returns -1 rather than -2.
        assertEquals(-1, IxteVexSdkJni.getStreamData(hd, 1, frame, len, StreamType.STREAM_AUDIO, 0));
        assertEquals(Result.OK, IxteVexSdkJni.openAudio(hd, 1, 0, 0xFF));
        assertEquals(0, IxteVexSdkJni.getRawStreamData(hd, 1, frame, len, 0));
        // The second raw pull is expected to be the audio frame: type 0, 640 bytes, 16 bits per
        // sample.
        assertEquals(0, IxteVexSdkJni.getRawStreamData(hd, 1, frame, len, 0));
        assertEquals(0, frame.type);
        assertEquals(640, frame.dataLen);
        assertEquals(16, frame.audio_bitPerSample);
        assertEquals(Result.OK, IxteVexSdkJni.closeAudio(hd, 0, 0xFF));
        // A second closeAudio reports APITIME_ERR, so audio counts as closed after the first call.
        assertEquals(Result.APITIME_ERR, IxteVexSdkJni.closeAudio(hd, 0, 0xFF));
        assertEquals(Result.OK, openVideo(hd, 1));
        byte[] y = new byte[320 * 180];
        byte[] v = new byte[320 * 180 / 4];
        IxteVexInteger w = new IxteVexInteger();
        IxteVexInteger h = new IxteVexInteger();
        IxteVexInteger vlen = new IxteVexInteger();
        // Null plane and size outputs are skipped. vlen reports 320*180/4 = 14400 bytes, which
        // matches the buffer given for v.
        assertEquals(0, IxteVexSdkJni.getStreamYUV420P(hd, y, null, v, len, w, h, null, null, vlen, 0));
        assertEquals(320, w.value);
        assertEquals(180, h.value);
        assertEquals(v.length, vlen.value);
        // y[320] is the first luma byte of the second row of a 320-wide frame.
        assertEquals(1 + 4 * 3, y[320]);
        // A 10-byte Y buffer cannot hold 57600 luma bytes, and handle 0 is invalid; both return
        // -2.
        assertEquals(-2, IxteVexSdkJni.getStreamYUV420P(hd, new byte[10], null, null, len, w, h, null, null, null, 0));
        assertEquals(-2, IxteVexSdkJni.getStreamYUV420P(0, null, null, null, len, w, h, null, null, null, 0));
        assertEquals(-2, IxteVexSdkJni.getStreamData(hd, 1, null, len, StreamType.STREAM_VIDEO, 0));
        assertEquals(Result.OK, IxteVexSdkJni.closeVideo(hd, 0, 0xFF));
        assertEquals(-2, IxteVexSdkJni.getStreamData(hd, 1, frame, len, StreamType.STREAM_VIDEO, 0));
        IxteVexSdkJni.logout(hd);
        // After logout, openVideo reports APITIME_ERR rather than a handle error.
        assertEquals(Result.APITIME_ERR, openVideo(hd, 0));
    }

    @Test
    public void pushedFramesStopOnANullCallback() throws Exception
    {
        final List<FrameData> frames = new ArrayList<FrameData>();
        StreamCallback callback = new StreamCallback()
        {
            public void onStream(int handle, FrameData frameData)
            {
                // The callback runs on an SDK thread, so the list is guarded on every access.
                synchronized (frames)
                {
                    frames.add(frameData);
                }
            }
        };
        openVideo(hd, 1);
        assertEquals(Result.OK, IxteVexSdkJni.setStreamCallback(hd, callback, 1, 0xFF));
        // While a push callback is set, pulling the same channel returns -1.
        assertEquals(-1, IxteVexSdkJni.getStreamData(hd, 1, new FrameData(), new IxteVexInteger(), StreamType.STREAM_VIDEO, 0));
        Thread.sleep(300);
        IxteVexSdkJni.setStreamCallback(hd, null, 1, 0xFF);
        // The short wait lets a callback already in flight finish before the count is taken.
        Thread.sleep(100);
        int n;
        synchronized (frames)
        {
            n = frames.size();
            assertTrue(n >= 2);
            assertEquals(320, frames.get(1).video_w);
            // Consecutive pushed frames have consecutive indexes.
            assertEquals(frames.get(0).index + 1, frames.get(1).index);
        }
        Thread.sleep(200);
        // No frames arrive after the null callback, which shows that clearing the callback stops
        // the push.
        assertEquals(n, frames.size());
    }

    @Test
    public void recordWritesAnMp4OrRaisesAnEventForAMissingFolder() throws Exception
    {
        final List<Event> events = new ArrayList<Event>();
        File mp4 = new File(dir, "live.mp4");
        // Recording before any video is open returns 1. Once video is open, the call with last
        // argument 1 returns 0.
        assertEquals(1, IxteVexSdkJni.startRecord(hd, 0, mp4.getPath(), 0, 0xFF));
        openVideo(hd, 0);
        assertEquals(0, IxteVexSdkJni.startRecord(hd, 0, mp4.getPath(), 1, 0xFF));
        Thread.sleep(300);
        assertEquals(Result.OK, IxteVexSdkJni.stopRecord(hd, 0xFF));
        // Bytes 4 to 7 of an MP4 file hold the type of its first box, "ftyp".
        assertEquals("ftyp", new String(head(mp4, 8), 4, 4, "ASCII"));
        assertEquals(Result.APITIME_ERR, IxteVexSdkJni.stopRecord(hd, 0xFF));
        String missing = new File(dir, "none/x.mp4").getPath();
        // A path whose folder does not exist queues a RECORD_ERROR_FILE_PATH_NOEXIST event whose
        // data is that path.
        assertEquals(1, IxteVexSdkJni.startRecord(hd, 0, missing, 0, 0xFF));
        Event event = new Event();
        assertEquals(1, IxteVexSdkJni.getEvent(hd, event));
        assertEquals(EventId.RECORD_ERROR_FILE_PATH_NOEXIST, event.id);
        assertEquals(missing, event.data);
        // getEvent returns 1 for a queued event, -5 once the queue is empty and -1 for a null
        // Event.
        assertEquals(-5, IxteVexSdkJni.getEvent(hd, event));
        assertEquals(-1, IxteVexSdkJni.getEvent(hd, null));
        IxteVexSdkJni.setEventCallback(hd, new EventCallback()
        {
            public void onEvent(int handle, Event e)
            {
                events.add(e);
            }
        });
        // With a callback registered, the event is delivered before startRecord returns, so size
        // is checked without waiting.
        IxteVexSdkJni.startRecord(hd, 0, missing, 0, 0xFF);
        assertEquals(1, events.size());
        assertEquals(EventId.RECORD_ERROR_FILE_PATH_NOEXIST, events.get(0).id);
        assertEquals(0, IxteVexSdkJni.doorBellGetEvent(hd, event));
    }

    @Test
    public void snapshotsAreJpegsOfTheFrame() throws Exception
    {
        File snap = new File(dir, "snap.jpg");
        assertEquals(1, IxteVexSdkJni.netSnapPicture(hd, snap.getPath(), 1));
        // A JPEG file starts with the bytes FF D8.
        assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, head(snap, 2));
        assertEquals(-2, IxteVexSdkJni.netSnapPicture(hd, null, 1));
        // A null path returns -2, while a path in a missing folder returns -1.
        assertEquals(-1, IxteVexSdkJni.netSnapPicture(hd, new File(dir, "none/x.jpg").getPath(), 1));
        openVideo(hd, 1);
        FrameData frame = new FrameData();
        IxteVexSdkJni.getStreamData(hd, 1, frame, new IxteVexInteger(), StreamType.STREAM_VIDEO, 0);
        File raw = new File(dir, "raw.jpg");
        assertEquals(Result.OK, IxteVexSdkJni.snapshotRawVideoData(hd, frame.data, frame.dataLen, raw.getPath(), 3000));
        byte[] picture = new byte[1 << 20];
        IxteVexInteger len = new IxteVexInteger();
        assertEquals(Result.OK, IxteVexSdkJni.keyFrame2Picture(hd, frame.data, picture, len, 3000));
        // Encoding the same key frame to a file and to a buffer gives identical bytes. len holds
        // the used length of the 1 MiB buffer.
        assertArrayEquals(Files.readAllBytes(raw.toPath()), java.util.Arrays.copyOf(picture, len.value));
        // Both a 100-byte input frame and a 10-byte output buffer are rejected with ARGS_ERR.
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.keyFrame2Picture(hd, new byte[100], picture, len, 3000));
        assertEquals(Result.ARGS_ERR, IxteVexSdkJni.keyFrame2Picture(hd, frame.data, new byte[10], len, 3000));
    }
}
