/*
 * Stand-in for libIxteVexSdkJni, the maker's native library behind com.ixtevex.sdk.IxteVexSdkJni, and for the
 * devices it talks to. It is not the maker's library: it is the smallest thing that lets every native method
 * of IxteVexSdkJni run for real from Java, built by the project's pom.xml into target/libIxteVexSdkJni.so.
 *
 * The network: the text file named by the environment variable IXTEVEX_STUB_NETWORK lists the devices that are
 * present, one a line (columns in its top comment); stubs/network.txt is the sample. Nothing opens a socket.
 * Media: video frames are raw YUV420 planar pictures computed from the stream size and the frame index, 10 a
 * second (main stream 640x360, sub stream 320x180); audio frames are 320 samples of 16-bit mono PCM at 8 kHz.
 * Every JPEG, MP4 and MPEG-TS file is made from such frames by the ffmpeg program (H.264 video).
 *
 * Readings of the javadoc:
 * - Result-returning calls: bad handle HANDLE_ERR, null or wrong argument ARGS_ERR, not logged in (or the
 *   stream, talk or playback that the call needs not open) APITIME_ERR.
 * - getModel's int: bits 16-31 the DevType, bits 0-15 the DecodeFormat of the video (YUV420).
 * - Pulls (getStreamData and the like): RLT_MAX_BUF_SIZE is read as 0: a pull gives 0 with a frame. The stand-in
 *   gives FrameData.data an array of the frame's size, so no buffer is short. -2: bad handle, not logged in,
 *   null holder or stream not open; -1: no frame now (callback set, paused, audio closed, played to the end).
 * - RLT_NO_ENOUGH_BUF (getPlaybackRecordList) is read as Result.FAIL: the result's array holds fewer entries than
 *   the page asks for (cnt, or the array's length for the queries without cnt); totalCnt still says how many.
 * - snapshotRawVideoData and keyFrame2Picture, whose javadoc names no return, give Result codes.
 *
 * The device's recordings: recording k lasts [k * 1800, k * 1800 + 600) seconds (10 minutes every 30, UTC), from
 * 2026-01-01 00:00 UTC until now, of types SCHEDULE, MANUAL, MDALARM, SDALARM in turn. A list query takes those
 * whose type & its FoscamRecordTypeV3 bits is not 0, paged by startNo; names are "rec_<start>_<end>_<type>.mp4".
 * Downloads hold a frame a second of the sub stream; %T in a path is the start time (YYYYMMDD_hhmmss, UTC), %N
 * the device's name. The device's pictures: one every 15 minutes at k * 900 + 450, of types MDALARM, SDALARM,
 * HDALARM in turn. mstarAecChallenge: output[i] = input[n - 1 - i] ^ 0xA5, n = inputSize.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define J(type, name, ...) JNIEXPORT type JNICALL Java_com_ixtevex_sdk_IxteVexSdkJni_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)
#define RES(r) do { int r_ = (r); return done(env, __func__, hd, r_, r_ != OK); } while (0)

enum { OK = 0, FAIL = 1, HANDLE_ERR = 2, USR_OR_PWD_ERR = 3, ARGS_ERR = 4, APITIME_ERR = 5, TALK_OPENED_BY_OTHERS = 9,
       OFFLINE = 14, RECORD_NOT_EXIST = 18 };
enum { ST_INIT = 0, ST_ONLINE = 2, ST_OFFLINE = 3, ST_USR_OR_PWD_ERR = 6, ST_INVALID = 9 };
enum { MAXDEV = 32, MAXH = 64, MAXEV = 32, YUV420 = 11, MJPEG = 15, PCM = 21, AUDIO_SAMPLES = 320,
       LIVE_FRAME = 1163282764, PLAYBACK_FRAME = 1262636112, RECORD_ERROR_FILE_PATH_NOEXIST = 93, REC_EPOCH = 1767225600 };

typedef struct { char uid[64], name[64], ip[64], mac[32], user[64], pwd[64]; int port, type, level; } Dev;
typedef struct { int id; char data[256]; } Ev;
typedef struct
{
    int used, conn, p2p, dev, logged, state, hb, cpu, sm4, port, nerr, errs[16];
    long long t0, t1;
    char url[128], uid[64], usr[64], pwd[64], svr[128], dbg[256];
    int video, sub, paused, audio, talk, rawn, gen, rec, recSub, recReserve, pb, pbSub, pbPaused, pgen, dl;
    volatile int dlCancel;
    long long vidx, aidx, talkBytes, recT0, recIdx, pbS, pbE, pbPos;
    char recPath[512];
    jobject scb, pcb, ecb;
    int nev;
    Ev ev[MAXEV];
} H;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;
static jclass frameCls, eventCls;
static Dev devs[MAXDEV];
static int ndev, disc, logLevel, logMax;
static char logPath[512];
static H hs[MAXH + 1];
static const int VW[2] = { 640, 320 }, VH[2] = { 360, 180 };

static long long nowMs(void)
{
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* ---- field access by name ---- */
static jfieldID fid(JNIEnv *env, jobject o, const char *f, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), f, sig);
}
static int geti(JNIEnv *env, jobject o, const char *f) { return (*env)->GetIntField(env, o, fid(env, o, f, "I")); }
static long long getj(JNIEnv *env, jobject o, const char *f) { return (*env)->GetLongField(env, o, fid(env, o, f, "J")); }
static jobject geto(JNIEnv *env, jobject o, const char *f, const char *sig) { return (*env)->GetObjectField(env, o, fid(env, o, f, sig)); }
static void seti(JNIEnv *env, jobject o, const char *f, int v) { if (o) (*env)->SetIntField(env, o, fid(env, o, f, "I"), v); }
static void setj(JNIEnv *env, jobject o, const char *f, long long v) { if (o) (*env)->SetLongField(env, o, fid(env, o, f, "J"), v); }
static void seto(JNIEnv *env, jobject o, const char *f, const char *sig, jobject v) { (*env)->SetObjectField(env, o, fid(env, o, f, sig), v); }
static void sets(JNIEnv *env, jobject o, const char *f, const char *v)
{
    seto(env, o, f, "Ljava/lang/String;", (*env)->NewStringUTF(env, v));
}
/* Copies a Java string into buf; returns its length, or -1 for null. */
static int cstr(JNIEnv *env, jstring s, char *buf, int n)
{
    buf[0] = 0;
    if (!s)
        return -1;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return (int)strlen(buf);
}
static int gets_(JNIEnv *env, jobject o, const char *f, char *buf, int n)
{
    return cstr(env, geto(env, o, f, "Ljava/lang/String;"), buf, n);
}
/* A new object of class name, put at index i of array a. */
static jobject newAt(JNIEnv *env, jobjectArray a, int i, const char *name)
{
    jclass c = (*env)->FindClass(env, name);
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    (*env)->SetObjectArrayElement(env, a, i, o);
    return o;
}

/* ---- the network file: # uid name ip port mac devType user password level ---- */
static void loadNet(void)
{
    const char *p = getenv("IXTEVEX_STUB_NETWORK");
    FILE *f = p ? fopen(p, "r") : NULL;
    char line[512];
    ndev = 0;
    while (f && ndev < MAXDEV && fgets(line, sizeof line, f))
    {
        Dev *d = &devs[ndev];
        if (line[0] != '#' && sscanf(line, "%63s %63s %63s %d %31s %d %63s %63s %d", d->uid, d->name, d->ip, &d->port,
                                     d->mac, &d->type, d->user, d->pwd, &d->level) == 9)
            ndev++;
    }
    if (f)
        fclose(f);
}

/* The device a handle names (by url and port, or by uid), or -1 when it is not present. */
static int findDev(H *h)
{
    loadNet();
    int byUid = h->conn == 1 || (h->conn == 2 && h->uid[0]);
    for (int i = 0; i < ndev; i++)
        if (byUid ? !strcmp(devs[i].uid, h->uid) : !strcmp(devs[i].ip, h->url) && devs[i].port == h->port)
            return i;
    return -1;
}

/* ---- handles, log and events ---- */
static H *hget(int hd) { return hd > 0 && hd <= MAXH && hs[hd].used ? &hs[hd] : NULL; }

static void append(const char *path, const char *line)
{
    FILE *f = fopen(path, "a");
    if (f)
    {
        fputs(line, f);
        fclose(f);
    }
}

/* Ends every native call: logs it (each call at DBG, each failure at ERR, into the handle's debug path too),
 * delivers the events queued on the handle to its EventCallback, and unlocks. */
static int done(JNIEnv *env, const char *fn, int hd, int ret, int failed)
{
    char line[700], p[600];
    H *h = hget(hd);
    if (!strncmp(fn, "Java_", 5))
        fn += strlen("Java_com_ixtevex_sdk_IxteVexSdkJni_");
    snprintf(line, sizeof line, "%lld %s hd=%d ret=%d%s\n", nowMs(), fn, hd, ret, failed ? " failed" : "");
    if (logPath[0] && (logLevel >= 2 || (failed && logLevel == 1)))
    {
        struct stat st;
        if (logMax > 1 && !stat(logPath, &st) && st.st_size > 65536)
            for (int i = logMax - 1; i >= 1; i--)
            {
                char from[600];
                snprintf(from, sizeof from, i > 1 ? "%s.%d" : "%s", logPath, i - 1);
                snprintf(p, sizeof p, "%s.%d", logPath, i);
                rename(from, p);
            }
        append(logPath, line);
    }
    if (h && h->dbg[0])
    {
        snprintf(p, sizeof p, "%s/ixtevex_%d.log", h->dbg, hd);
        snprintf(line + strlen(line) - 1, 100, " heartBeat=%d cpu=%d sm4=%d talk=%lld\n", h->hb, h->cpu, h->sm4, h->talkBytes);
        append(p, line);
    }
    Ev evs[MAXEV];
    int n = 0;
    jobject cb = NULL;
    if (h && h->ecb && h->nev)
    {
        cb = (*env)->NewLocalRef(env, h->ecb);
        n = h->nev;
        memcpy(evs, h->ev, n * sizeof(Ev));
        h->nev = 0;
    }
    pthread_mutex_unlock(&mu);
    for (int i = 0; i < n; i++)
    {
        jobject e = (*env)->AllocObject(env, eventCls);
        seti(env, e, "id", evs[i].id);
        sets(env, e, "data", evs[i].data);
        (*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "onEvent",
                                                         "(ILcom/ixtevex/sdk/Event;)V"), hd, e);
    }
    return ret;
}

/* Locks the state and gives the handle hd, or NULL when it is not a live handle. */
static H *lk(int hd)
{
    pthread_mutex_lock(&mu);
    return hget(hd);
}

static void queueEvent(H *h, int id, const char *data)
{
    if (h->nev < MAXEV)
    {
        h->ev[h->nev].id = id;
        snprintf(h->ev[h->nev++].data, sizeof h->ev[0].data, "%s", data);
    }
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    JNIEnv *env;
    vm = jvm;
    (*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6);
    frameCls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/ixtevex/sdk/FrameData"));
    eventCls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/ixtevex/sdk/Event"));
    return JNI_VERSION_1_6;
}

/* ---- SDK setup ---- */
J(void, init)
{
    int hd = 0;
    lk(0);
    disc = 1;
    done(env, __func__, hd, OK, 0);
}

J(jstring, version)
{
    int hd = 0;
    lk(0);
    done(env, __func__, hd, OK, 0);
    return (*env)->NewStringUTF(env, "IxteVexSdk stand-in 1.0.0");
}

J(void, setLog, jint level, jstring path, jint maxFile)
{
    int hd = 0;
    lk(0);
    logLevel = level;
    logMax = maxFile;
    cstr(env, path, logPath, sizeof logPath);
    done(env, __func__, hd, OK, 0);
}

/* ---- LAN discovery ---- */
J(jint, discovery, jobjectArray nodes, jint nodesSize)
{
    int hd = 0, n = 0;
    lk(0);
    if (!nodes)
        return done(env, __func__, hd, 0, 1);
    loadNet();
    for (; disc && n < ndev && n < nodesSize && n < (*env)->GetArrayLength(env, nodes); n++)
    {
        jobject o = (*env)->GetObjectArrayElement(env, nodes, n);
        Dev *d = &devs[n];
        if (!o)
            o = newAt(env, nodes, n, "com/ixtevex/sdk/DiscoveryNode");
        sets(env, o, "uid", d->uid);
        sets(env, o, "name", d->name);
        sets(env, o, "ip", d->ip);
        sets(env, o, "mac", d->mac);
        seti(env, o, "port", d->port);
        seti(env, o, "version", 1);
        seti(env, o, "state", 0);
        seti(env, o, "type", d->type >= 1000);
    }
    return done(env, __func__, hd, n, 0);
}

J(void, restartDiscovery)
{
    int hd = 0;
    lk(0);
    disc = 1;
    done(env, __func__, hd, OK, 0);
}

J(void, stopDiscovery)
{
    int hd = 0;
    lk(0);
    disc = 0;
    done(env, __func__, hd, OK, 0);
}

J(jint, getDiscoveryState)
{
    int hd = 0;
    lk(0);
    return done(env, __func__, hd, disc, 0);
}

/* ---- handles ---- */
static int create(JNIEnv *env, jobject url, jstring uid, jstring usr, jstring pwd, int conn, int p2p)
{
    int hd = 0;
    H n;
    memset(&n, 0, sizeof n);
    lk(0);
    if (url)
    {
        gets_(env, url, "url", n.url, sizeof n.url);
        n.port = geti(env, url, "port");
    }
    cstr(env, uid, n.uid, sizeof n.uid);
    cstr(env, usr, n.usr, sizeof n.usr);
    cstr(env, pwd, n.pwd, sizeof n.pwd);
    if (conn < 0 || conn > 2 || (conn == 0 && !n.url[0]) || (conn == 1 && !n.uid[0]) || (conn == 2 && !n.url[0] && !n.uid[0]))
        return done(env, __func__, hd, -1, 1);
    for (hd = 1; hd <= MAXH && hs[hd].used; hd++)
        ;
    if (hd > MAXH)
        return done(env, __func__, 0, -1, 1);
    n.used = 1;
    n.conn = conn;
    n.p2p = p2p;
    n.dev = -1;
    n.cpu = 1;
    hs[hd] = n;
    return done(env, __func__, hd, hd, 0);
}

J(jint, create, jobject url, jstring uid, jstring usr, jstring pwd, jstring devName, jint connectionType)
{
    return create(env, url, uid, usr, pwd, connectionType, 2);
}

J(jint, createEx, jobject url, jstring uid, jstring usr, jstring pwd, jstring details, jint connectionType, jint p2pMode)
{
    return create(env, url, uid, usr, pwd, connectionType, p2pMode);
}

J(jint, createEx1, jobject url, jstring uid, jstring usr, jstring pwd, jstring details, jint connectionType, jint p2pMode,
  jint inflag)
{
    return create(env, url, uid, usr, pwd, connectionType, p2pMode);
}

J(jint, createEx2, jobject url, jstring uid, jstring usr, jstring pwd, jstring details, jint connectionType, jint p2pMode,
  jint inflag, jint option)
{
    return create(env, url, uid, usr, pwd, connectionType, p2pMode);
}

J(jint, checkHandle, jint hd)
{
    H *h = lk(hd);
    return done(env, __func__, hd, h != NULL, !h);
}

static void closeAll(JNIEnv *env, H *h);

J(void, destroy, jint hd)
{
    H *h = lk(hd);
    if (h)
    {
        closeAll(env, h);
        if (h->ecb)
            (*env)->DeleteGlobalRef(env, h->ecb);
        memset(h, 0, sizeof *h);
    }
    done(env, __func__, hd, h ? OK : HANDLE_ERR, !h);
}

/* ---- session ---- */
J(jint, login, jint hd, jint timeOut)
{
    H *h = lk(hd);
    if (!h)
        RES(HANDLE_ERR);
    int r = OK;
    h->t0 = nowMs();
    h->dev = findDev(h);
    if (h->dev < 0)
        r = OFFLINE;
    else if (strcmp(devs[h->dev].user, h->usr) || strcmp(devs[h->dev].pwd, h->pwd))
        r = USR_OR_PWD_ERR;
    h->t1 = nowMs();
    h->logged = r == OK;
    h->state = r == OK ? ST_ONLINE : r == OFFLINE ? ST_OFFLINE : ST_USR_OR_PWD_ERR;
    if (r != OK && h->nerr < 16)
        h->errs[h->nerr++] = r;
    RES(r);
}

J(void, logout, jint hd)
{
    H *h = lk(hd);
    if (h)
    {
        closeAll(env, h);
        h->logged = 0;
        h->state = ST_INIT;
    }
    done(env, __func__, hd, h ? OK : HANDLE_ERR, !h);
}

J(jint, getConnectionInfo, jint hd, jobject info)
{
    H *h = lk(hd);
    char addr[160];
    if (!h)
        RES(HANDLE_ERR);
    if (!info)
        RES(ARGS_ERR);
    int d = findDev(h);
    if (d >= 0)
        snprintf(addr, sizeof addr, "%s:%d", devs[d].ip, devs[d].port);
    else
        snprintf(addr, sizeof addr, "%s:%d", h->url, h->port);
    seti(env, info, "P2PMode", h->p2p);
    seti(env, info, "P2PType", h->conn);
    sets(env, info, "remoteAddr", h->conn == 1 && h->svr[0] ? h->svr : addr);
    sets(env, info, "remoteInternetAddr", addr);
    setj(env, info, "startTime", h->t0);
    setj(env, info, "endTime", h->t1);
    jintArray a = (*env)->NewIntArray(env, h->nerr);
    (*env)->SetIntArrayRegion(env, a, 0, h->nerr, h->errs);
    seto(env, info, "errCodeArray", "[I", a);
    seti(env, info, "countOfErrCodeArray", h->nerr);
    RES(OK);
}

/* A logged-in handle, or NULL with *r set to the error for it. */
static H *logged(int hd, int *r)
{
    H *h = lk(hd);
    *r = !h ? HANDLE_ERR : !h->logged ? APITIME_ERR : OK;
    return *r == OK ? h : NULL;
}

J(jint, getModel, jint hd, jobject modeAndFormat, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    if (!h)
        RES(r);
    if (!modeAndFormat)
        RES(ARGS_ERR);
    seti(env, modeAndFormat, "value", devs[h->dev].type << 16 | YUV420);
    RES(OK);
}

J(jint, devSdkVer, jint hd)
{
    int r;
    H *h = logged(hd, &r);
    r = h ? devs[h->dev].type >= 1000 : -1;
    return done(env, __func__, hd, r, r < 0);
}

J(jint, getPermissionLevel, jint hd, jobject level)
{
    int r;
    H *h = logged(hd, &r);
    r = !hget(hd) || !level ? -2 : !h ? -1 : 1;
    if (r == 1)
        seti(env, level, "value", devs[h->dev].level);
    return done(env, __func__, hd, r, r != 1);
}

/* ---- handle settings ---- */
J(void, setHeartBeatMaxInterval, jint hd, jint t)
{
    H *h = lk(hd);
    if (h)
        h->hb = t;
    done(env, __func__, hd, h ? OK : HANDLE_ERR, !h);
}

J(void, setFoscamDispatchSvr, jint hd, jstring server)
{
    H *h = lk(hd);
    if (h)
        cstr(env, server, h->svr, sizeof h->svr);
    done(env, __func__, hd, h ? OK : HANDLE_ERR, !h);
}

J(void, setDebugPath, jint hd, jstring path)
{
    H *h = lk(hd);
    if (h)
        cstr(env, path, h->dbg, sizeof h->dbg);
    done(env, __func__, hd, h ? OK : HANDLE_ERR, !h);
}

J(jint, setCPUCount, jint hd, jint options)
{
    H *h = lk(hd);
    if (!h)
        RES(HANDLE_ERR);
    if (options < 1)
        RES(ARGS_ERR);
    h->cpu = options;
    RES(OK);
}

J(void, setEnableVideoWithSM4, jint hd, jint enable)
{
    H *h = lk(hd);
    if (h)
        h->sm4 = enable;
    done(env, __func__, hd, h ? OK : HANDLE_ERR, !h);
}

J(jint, getEnableVideoWithSM4, jint hd)
{
    H *h = lk(hd);
    return done(env, __func__, hd, h ? h->sm4 : -1, !h);
}

/* ---- media: computed frames, and files made by ffmpeg ---- */
typedef struct { int audio, w, h, tag; long long idx, pts; } Fr;
#define MP4 "-c:v libx264 -preset ultrafast -pix_fmt yuv420p -f mp4"
#define TS "-c:v libx264 -preset ultrafast -pix_fmt yuv420p -f mpegts"
#define JPG "-frames:v 1 -f mjpeg"

static void yuv(unsigned char *p, int w, int h, long long i)
{
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            p[y * w + x] = (unsigned char)(x + y + 4 * i);
    for (int k = 0; k < w * h / 4; k++)
    {
        p[w * h + k] = (unsigned char)(128 + 2 * i + k % (w / 2));
        p[w * h * 5 / 4 + k] = (unsigned char)(128 - 2 * i + k / (w / 2));
    }
}

/* Pipes to ffmpeg the n frames w x h given (raw), or else those of the indexes ix, at fps, to the file out
 * written with the options opt; *cancel stops it and removes out. 0, or -1 when it failed or was cancelled. */
static int encode(int w, int h, const void *raw, const long long *ix, int n, int fps, const char *opt, const char *out,
                  volatile int *cancel)
{
    char cmd[1400];
    snprintf(cmd, sizeof cmd, "ffmpeg -y -loglevel error -f rawvideo -pix_fmt yuv420p -s %dx%d -r %d -i - %s '%s'", w, h,
             fps, opt, out);
    FILE *p = popen(cmd, "w");
    unsigned char *buf = malloc(w * h * 3 / 2);
    for (int k = 0; p && k < n && !(cancel && *cancel); k++)
    {
        if (!raw)
            yuv(buf, w, h, ix[k]);
        fwrite(raw ? raw : buf, 1, w * h * 3 / 2, p);
    }
    free(buf);
    int r = p ? pclose(p) : -1;
    if (cancel && *cancel)
        unlink(out);
    return r || (cancel && *cancel) ? -1 : 0;
}

/* A JPEG of one frame (raw, or of index idx) as a new byte[], or NULL. */
static jbyteArray jpeg(JNIEnv *env, int sub, const void *raw, long long idx)
{
    char tmp[] = "/tmp/ixtevexXXXXXX";
    int fd = mkstemp(tmp);
    close(fd);
    jbyteArray a = NULL;
    struct stat st;
    if (!encode(VW[sub], VH[sub], raw, &idx, 1, 10, JPG, tmp, NULL) && !stat(tmp, &st))
    {
        FILE *f = fopen(tmp, "rb");
        char *b = malloc(st.st_size);
        if (fread(b, 1, st.st_size, f) == (size_t)st.st_size)
        {
            a = (*env)->NewByteArray(env, st.st_size);
            (*env)->SetByteArrayRegion(env, a, 0, st.st_size, (jbyte *)b);
        }
        free(b);
        fclose(f);
    }
    unlink(tmp);
    return a;
}

/* The stream (0 main, 1 sub) whose frame has n bytes, or -1. */
static int streamOf(int n)
{
    return n == VW[0] * VH[0] * 3 / 2 ? 0 : n == VW[1] * VH[1] * 3 / 2 ? 1 : -1;
}

static int playAt(H *h);

/* The next frame of the live (pb 0) or playback (pb 1) stream of h: 0, or -1 when there is none. */
static int step(H *h, int pb, int audio, Fr *f)
{
    f->audio = audio;
    f->tag = pb ? PLAYBACK_FRAME : LIVE_FRAME;
    f->w = VW[pb ? h->pbSub : h->sub];
    f->h = VH[pb ? h->pbSub : h->sub];
    if (!pb)
    {
        if (audio && !h->audio)
            return -1;
        f->idx = audio ? h->aidx++ : h->vidx++;
        f->pts = f->idx * (audio ? 40 : 100);
        return 0;
    }
    if (playAt(h))
        return -1;
    f->pts = h->pbPos;
    f->idx = h->pbPos / (audio ? 40 : 100);
    if (!audio)
        h->pbPos += 100;
    return 0;
}

static void fill(JNIEnv *env, jobject fd, jobject outLen, Fr *f)
{
    int n = f->audio ? AUDIO_SAMPLES * 2 : f->w * f->h * 3 / 2;
    short *buf = malloc(n);
    if (f->audio)
        for (int k = 0; k < AUDIO_SAMPLES; k++)
            buf[k] = (short)(8000 * sin((f->idx * AUDIO_SAMPLES + k) * 2 * M_PI * 440 / 8000));
    else
        yuv((unsigned char *)buf, f->w, f->h, f->idx);
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (jbyte *)buf);
    free(buf);
    seti(env, fd, "type", !f->audio);
    seti(env, fd, "fmt", f->audio ? PCM : YUV420);
    seti(env, fd, "channel", 0);
    seti(env, fd, "index", (int)f->idx);
    seti(env, fd, "video_w", f->audio ? 0 : f->w);
    seti(env, fd, "video_h", f->audio ? AUDIO_SAMPLES : f->h);
    seti(env, fd, "video_frameRate", f->audio ? 0 : 10);
    setj(env, fd, "pts", f->pts);
    seti(env, fd, "frameTag", f->tag);
    seto(env, fd, "data", "[B", a);
    seti(env, fd, "dataLen", n);
    seti(env, fd, "key", !f->audio && f->idx % 10 == 0);
    seti(env, fd, "audio_bitPerSample", f->audio ? 16 : 0);
    seti(env, fd, "audio_channels", f->audio);
    seti(env, fd, "audio_samples", f->audio ? AUDIO_SAMPLES : 0);
    seti(env, outLen, "value", n);
}

/* -2 when h has no such stream open, -1 when it gives no frame to pull now, else 0. */
static int ready(H *h, int pb)
{
    return !h || !(pb ? h->pb : h->video) ? -2 : (pb ? h->pbPaused || h->pcb : h->paused || h->scb) ? -1 : 0;
}

/* A pulled frame: type 0 video, 1 audio, -1 either in turn (raw). */
static int pull(JNIEnv *env, H *h, int pb, int type, jobject fd, jobject len)
{
    Fr f;
    int r = !fd || !len ? -2 : ready(h, pb);
    if (!r && type < 0)
        type = (pb || h->audio) && h->rawn++ % 2;
    if (!r && !(r = step(h, pb, type == 1, &f)))
        fill(env, fd, len, &f);
    return r;
}

/* A pulled video frame split into the planes given (null ones skipped); out: frameLen, w, h, ylen, ulen, vlen,
 * and for playback frameIndex and pts. */
static int pullYuv(JNIEnv *env, H *h, int pb, jbyteArray p[3], jobject out[8])
{
    Fr f;
    int r = ready(h, pb), sub = !h ? 0 : pb ? h->pbSub : h->sub, w = VW[sub], hh = VH[sub];
    int len[3] = { w * hh, w * hh / 4, w * hh / 4 }, off = 0;
    for (int i = 0; i < 3; i++)
        if (!r && p[i] && (*env)->GetArrayLength(env, p[i]) < len[i])
            r = -2;
    if (r || (r = step(h, pb, 0, &f)))
        return r;
    unsigned char *buf = malloc(w * hh * 3 / 2);
    yuv(buf, w, hh, f.idx);
    for (int i = 0; i < 3; off += len[i++])
        if (p[i])
            (*env)->SetByteArrayRegion(env, p[i], 0, len[i], (jbyte *)buf + off);
    free(buf);
    int v[7] = { w * hh * 3 / 2, w, hh, len[0], len[1], len[2], (int)f.idx };
    for (int i = 0; i < 7; i++)
        seti(env, out[i], "value", v[i]);
    setj(env, out[7], "value", f.pts);
    return 0;
}

/* ---- live video and audio, pulled ---- */
static void stopVideo(JNIEnv *env, H *h)
{
    h->video = h->paused = 0;
    h->gen++;
    if (h->scb)
        (*env)->DeleteGlobalRef(env, h->scb);
    h->scb = NULL;
}

J(jint, openVideo, jint hd, jobject args, jint action, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    if (!h)
        RES(r);
    if (action == 0 || action == 2)
    {
        if (!h->video)
            RES(APITIME_ERR);
        if (action == 0)
            stopVideo(env, h);
        h->paused = action == 2;
        RES(OK);
    }
    if (action != 1 || !args || geti(env, args, "argsType") != 1)
        RES(ARGS_ERR);
    h->sub = geti(env, args, "streamType") != 0;
    h->video = 1;
    h->paused = 0;
    RES(OK);
}

J(jint, closeVideo, jint hd, jint action, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    if (h && !h->video)
        r = APITIME_ERR;
    if (!r)
        stopVideo(env, h);
    RES(r);
}

J(jint, openAudio, jint hd, jint action, jint audioType, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    if (h && (action < 0 || action > 1 || audioType < 0 || audioType > 1))
        r = ARGS_ERR;
    if (!r)
        h->audio = action;
    RES(r);
}

J(jint, closeAudio, jint hd, jint audioType, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    if (h && !h->audio)
        r = APITIME_ERR;
    if (!r)
        h->audio = 0;
    RES(r);
}

J(jint, getStreamData, jint hd, jint action, jobject frameData, jobject outFrameLen, jint frameType, jint timeOut)
{
    int r = pull(env, lk(hd), 0, frameType == 1, frameData, outFrameLen);
    return done(env, __func__, hd, r, r < 0);
}

J(jint, getRawStreamData, jint hd, jint action, jobject frameData, jobject outFrameLen, jint timeOut)
{
    int r = pull(env, lk(hd), 0, -1, frameData, outFrameLen);
    return done(env, __func__, hd, r, r < 0);
}

J(jint, getStreamYUV420P, jint hd, jbyteArray y, jbyteArray u, jbyteArray v, jobject frameLen, jobject w, jobject h,
  jobject ylen, jobject ulen, jobject vlen, jint waittime)
{
    jbyteArray p[3] = { y, u, v };
    jobject out[8] = { frameLen, w, h, ylen, ulen, vlen, NULL, NULL };
    int r = pullYuv(env, lk(hd), 0, p, out);
    return done(env, __func__, hd, r, r < 0);
}

/* ---- push ---- */
typedef struct { int hd, pb, gen, audio; jobject cb; } Push;

/* A thread that hands each frame of a stream to a StreamCallback until the callback or the stream goes. */
static void *pusher(void *arg)
{
    Push *p = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **)&env, NULL);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, p->cb), "onStream", "(ILcom/ixtevex/sdk/FrameData;)V");
    for (;;)
    {
        Fr f;
        H *h = lk(p->hd);
        int live = h && (p->pb ? h->pgen : h->gen) == p->gen;
        int r = live && ready(h, p->pb) != -2 && !(p->pb ? h->pbPaused : h->paused) ? step(h, p->pb, p->audio, &f) : -1;
        pthread_mutex_unlock(&mu);
        if (!live)
            break;
        if (!r)
        {
            jobject fd = (*env)->AllocObject(env, frameCls);
            fill(env, fd, NULL, &f);
            (*env)->CallVoidMethod(env, p->cb, m, p->hd, fd);
            (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, fd);
        }
        usleep(20000);
    }
    (*env)->DeleteGlobalRef(env, p->cb);
    free(p);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Sets (or with null removes) the live or playback StreamCallback; action 0/1 video, 2/3 audio. */
static int setCallback(JNIEnv *env, int hd, int pb, jobject cb, int action)
{
    int r;
    H *h = logged(hd, &r);
    if (h && (action < 0 || action > 3))
        r = ARGS_ERR;
    if (r)
        return r;
    jobject *slot = pb ? &h->pcb : &h->scb;
    int gen = pb ? ++h->pgen : ++h->gen;
    if (*slot)
        (*env)->DeleteGlobalRef(env, *slot);
    *slot = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    if (cb)
    {
        Push *p = malloc(sizeof *p);
        Push v = { hd, pb, gen, action >= 2, (*env)->NewGlobalRef(env, cb) };
        pthread_t t;
        *p = v;
        pthread_create(&t, NULL, pusher, p);
        pthread_detach(t);
    }
    return OK;
}

J(jint, setStreamCallback, jint hd, jobject callback, jint action, jint timeOut)
{
    RES(setCallback(env, hd, 0, callback, action));
}

/* ---- local recording ---- */
/* Starts recording the open live stream into the file path: 0, or 1 when it cannot (a missing folder also raises
 * RECORD_ERROR_FILE_PATH_NOEXIST). */
static int startRec(H *h, const char *path, int reserve)
{
    char dir[512];
    struct stat st;
    if (!h || !h->video || h->rec || !path[0])
        return 1;
    snprintf(dir, sizeof dir, "%s", path);
    char *s = strrchr(dir, '/');
    if (!s)
        strcpy(dir, ".");
    else
        s[s == dir] = 0;
    if (stat(dir, &st) || !S_ISDIR(st.st_mode))
    {
        queueEvent(h, RECORD_ERROR_FILE_PATH_NOEXIST, path);
        return 1;
    }
    h->rec = 1;
    h->recSub = h->sub;
    h->recT0 = nowMs();
    h->recIdx = h->vidx;
    h->recReserve = reserve;
    snprintf(h->recPath, sizeof h->recPath, "%s", path);
    return 0;
}

/* Writes the recorded span (and reserve seconds more) as an MP4 at the record's path. */
static int stopRec(H *h)
{
    if (!h || !h->rec)
        return APITIME_ERR;
    int n = (int)((nowMs() - h->recT0) / 100) + h->recReserve * 10, sub = h->recSub;
    char path[512];
    long long *ix = malloc(sizeof(long long) * (n = n < 1 ? 1 : n));
    for (int k = 0; k < n; k++)
        ix[k] = h->recIdx + k;
    h->rec = 0;
    snprintf(path, sizeof path, "%s", h->recPath);
    pthread_mutex_unlock(&mu);
    int r = encode(VW[sub], VH[sub], NULL, ix, n, 10, MP4, path, NULL) ? FAIL : OK;
    pthread_mutex_lock(&mu);
    free(ix);
    return r;
}

J(jint, startRecord, jint hd, jint type, jstring path, jint reserve, jint timeout)
{
    int r;
    char p[512];
    H *h = logged(hd, &r);
    r = cstr(env, path, p, sizeof p) < 0 ? 1 : startRec(h, p, reserve);
    return done(env, __func__, hd, r, r);
}

J(jint, stopRecord, jint hd, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    RES(h ? stopRec(h) : r);
}

/* ---- events ---- */
/* Takes the oldest queued event of h into ev: 1, or 0 when none is queued. */
static int popEvent(JNIEnv *env, H *h, jobject ev)
{
    if (!h || !h->nev)
        return 0;
    seti(env, ev, "id", h->ev[0].id);
    sets(env, ev, "data", h->ev[0].data);
    memmove(h->ev, h->ev + 1, --h->nev * sizeof(Ev));
    return 1;
}

J(jint, getEvent, jint hd, jobject cbEvent)
{
    H *h = lk(hd);
    int r = !h || !cbEvent ? -1 : popEvent(env, h, cbEvent) ? 1 : -5;
    if (r == -5)
    {
        pthread_mutex_unlock(&mu);
        usleep(200000);
        r = popEvent(env, lk(hd), cbEvent) ? 1 : -5;
    }
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellGetEvent, jint hd, jobject outEvent)
{
    H *h = lk(hd);
    int r = outEvent && popEvent(env, h, outEvent);
    return done(env, __func__, hd, r, !r);
}

J(jint, setEventCallback, jint hd, jobject callback)
{
    H *h = lk(hd);
    if (!h)
        RES(HANDLE_ERR);
    if (h->ecb)
        (*env)->DeleteGlobalRef(env, h->ecb);
    h->ecb = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    RES(OK);
}

/* ---- snapshots ---- */
J(jint, netSnapPicture, jint hd, jstring picturePath, jint streamId)
{
    int r;
    char p[512];
    H *h = logged(hd, &r);
    r = !hget(hd) || cstr(env, picturePath, p, sizeof p) <= 0 || streamId < 0 || streamId > 1 ? -2 : !h ? -1
        : encode(VW[streamId], VH[streamId], NULL, &h->vidx, 1, 10, JPG, p, NULL) ? -1 : 1;
    return done(env, __func__, hd, r, r != 1);
}

/* The frame bytes given and the stream they fit, or ARGS_ERR (HANDLE_ERR, APITIME_ERR for the handle). */
static int rawFrame(JNIEnv *env, int hd, jbyteArray data, int size, jbyte **raw, int *sub)
{
    int r;
    logged(hd, &r);
    if (!r && (!data || size > (*env)->GetArrayLength(env, data) || (*sub = streamOf(size)) < 0))
        r = ARGS_ERR;
    if (!r)
        *raw = (*env)->GetByteArrayElements(env, data, NULL);
    return r;
}

J(jint, snapshotRawVideoData, jint hd, jbyteArray frameData, jint dataSize, jstring picturePath, jint waittime)
{
    jbyte *raw;
    int sub;
    char p[512];
    int r = rawFrame(env, hd, frameData, dataSize, &raw, &sub);
    if (!r)
    {
        r = cstr(env, picturePath, p, sizeof p) <= 0 ? ARGS_ERR : encode(VW[sub], VH[sub], raw, NULL, 1, 10, JPG, p, NULL) ? FAIL : OK;
        (*env)->ReleaseByteArrayElements(env, frameData, raw, JNI_ABORT);
    }
    RES(r);
}

J(jint, keyFrame2Picture, jint hd, jbyteArray frameData, jbyteArray picture, jobject pictureLen, jint waittime)
{
    jbyte *raw;
    int sub, r = rawFrame(env, hd, frameData, frameData ? (*env)->GetArrayLength(env, frameData) : 0, &raw, &sub);
    if (r)
        RES(r);
    jbyteArray a = picture && pictureLen ? jpeg(env, sub, raw, 0) : NULL;
    (*env)->ReleaseByteArrayElements(env, frameData, raw, JNI_ABORT);
    int n = a ? (*env)->GetArrayLength(env, a) : 0;
    if (!a || n > (*env)->GetArrayLength(env, picture))
        RES(picture && pictureLen && !a ? FAIL : ARGS_ERR);
    jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
    (*env)->SetByteArrayRegion(env, picture, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
    seti(env, pictureLen, "value", n);
    RES(OK);
}

/* ---- the recording list ---- */
static const int RT[4] = { 1, 2, 4, 8 }; /* SCHEDULE, MANUAL, MDALARM, SDALARM in turn */

/* The type of recording k ([k * 1800, k * 1800 + 600)), or 0 when it does not exist. */
static int recType(long long k)
{
    return k * 1800 >= REC_EPOCH && k * 1800 + 600 <= time(NULL) ? RT[k % 4] : 0;
}

/* The number of the first recording that may overlap a range from s. */
static long long firstRec(long long s)
{
    return (s < REC_EPOCH ? REC_EPOCH : s) / 1800 - 1;
}

/* Whether any recording overlaps [s, e). */
static int anyRec(long long s, long long e)
{
    for (long long k = firstRec(s); k * 1800 < e; k++)
        if (recType(k) && k * 1800 + 600 > s && s < e)
            return 1;
    return 0;
}

typedef struct { long long s, e; int mask, startNo, cnt; char path[256]; } Q;

/* Reads a GetPlaybackListArgs of any layout into q; gives its argsType. */
static int query(JNIEnv *env, jobject a, Q *q)
{
    int t = geti(env, a, "argsType"), lng = t == 0 || t == 3 || t == 4;
    const char *sf = t ? "startTime" : "sTime", *ef = t ? "endTime" : "eTime";
    memset(q, 0, sizeof *q);
    if (t == 1)
    {
        struct tm tm = { 0 };
        tm.tm_year = geti(env, a, "year") - 1900;
        tm.tm_mon = geti(env, a, "month") - 1;
        tm.tm_mday = geti(env, a, "day");
        q->s = timegm(&tm);
        return t;
    }
    if (t < 0 || t > 5)
        return -1;
    q->s = lng ? getj(env, a, sf) : geti(env, a, sf);
    q->e = lng ? getj(env, a, ef) : geti(env, a, ef);
    q->mask = geti(env, a, t ? "recordType" : "type");
    q->startNo = geti(env, a, "startNo");
    q->cnt = t == 0 || t == 4 ? geti(env, a, "cnt") : -1;
    if (t == 2)
        gets_(env, a, "recordPath", q->path, sizeof q->path);
    if (t == 4)
        snprintf(q->path, sizeof q->path, "%d", geti(env, a, "recordPath"));
    return t;
}

/* A new byte[n] of marks: mark i is 1 when a recording overlaps [starts[i], starts[i + 1]). */
static jbyteArray marks(JNIEnv *env, const long long *starts, int n)
{
    jbyte m[1440];
    for (int i = 0; i < n; i++)
        m[i] = anyRec(starts[i], starts[i + 1]);
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, m);
    return a;
}

static const char *LIST_SIG[5] = { "[Lcom/ixtevex/sdk/PlaybackRecordListInfoArgsType0;", "", "[Ljava/lang/String;",
                                   "[Lcom/ixtevex/sdk/FosNvrRecordInfo;", "[Lcom/ixtevex/sdk/PlaybackRecordInfoType4;" };
static const char *ITEM[5] = { "com/ixtevex/sdk/PlaybackRecordListInfoArgsType0", "", "",
                               "com/ixtevex/sdk/FosNvrRecordInfo", "com/ixtevex/sdk/PlaybackRecordInfoType4" };

J(jint, getPlaybackRecordList, jint hd, jobject args, jobject list, jint type, jint timeout)
{
    int r, lt = list ? geti(env, list, "playbackListArgsType") : -1, total = 0, got = 0;
    Q q;
    H *h = logged(hd, &r);
    if (!h)
        RES(r);
    int qt = args ? query(env, args, &q) : -1;
    if (qt < 0 || lt < 0 || lt > 4 || (qt == 1) != (lt == 1))
        RES(ARGS_ERR);
    if (lt == 1)
    {
        struct tm tm;
        time_t day = q.s;
        long long months[13], days[32], minutes[1441];
        gmtime_r(&day, &tm);
        for (int i = 0; i < 13; i++)
        {
            struct tm m = { .tm_year = tm.tm_year, .tm_mon = i, .tm_mday = 1 };
            months[i] = timegm(&m);
        }
        for (int i = 0; i < 32; i++)
        {
            days[i] = day + (i - tm.tm_mday + 1) * 86400LL;
            days[i] = days[i] < months[tm.tm_mon + 1] ? days[i] : months[tm.tm_mon + 1];
        }
        for (int i = 0; i < 1441; i++)
            minutes[i] = day + i * 60LL;
        seti(env, list, "channel", 0);
        seto(env, list, "yearMark", "[B", marks(env, months, 12));
        seto(env, list, "dateMark", "[B", marks(env, days, 31));
        seto(env, list, "minuteMark", "[B", marks(env, minutes, 1440));
        RES(OK);
    }
    jobjectArray a = geto(env, list, lt == 2 || lt == 3 ? "recordInfo" : "list", LIST_SIG[lt]);
    int cap = a ? (*env)->GetArrayLength(env, a) : 0, page = q.cnt < 0 ? cap : q.cnt;
    for (long long k = firstRec(q.s); k * 1800 < q.e && k * 1800 < time(NULL); k++)
    {
        long long s = k * 1800, e = s + 600;
        int t = recType(k), i = total - q.startNo;
        if (!(t & q.mask) || e <= q.s || total++ < q.startNo || i >= page || got >= cap)
            continue;
        char name[400];
        snprintf(name, sizeof name, "%s%srec_%lld_%lld_%d.mp4", q.path, q.path[0] ? "/" : "", s, e, t);
        jobject o = lt == 2 ? (*env)->NewStringUTF(env, name) : NULL;
        if (lt == 2)
            (*env)->SetObjectArrayElement(env, a, got, o);
        else
            o = newAt(env, a, got, ITEM[lt]);
        got++;
        if (lt == 0)
        {
            setj(env, o, "sTime", s);
            setj(env, o, "eTime", e);
            seti(env, o, "channel", 0);
        }
        else if (lt == 3)
        {
            seti(env, o, "indexNO", total - 1);
            seti(env, o, "channel", 0);
            seti(env, o, "startTime", (int)s);
            seti(env, o, "endTime", (int)e);
            seti(env, o, "fileSize", 600 * 64000);
        }
        else if (lt == 4)
        {
            setj(env, o, "startTime", s);
            setj(env, o, "endTime", e);
            sets(env, o, "fileName", name);
        }
        if (lt != 2)
            seti(env, o, "recordType", t);
    }
    seti(env, list, "totalCnt", total);
    seti(env, list, "curCnt", got);
    int want = total - q.startNo < page ? total - q.startNo : page;
    RES(got < want ? FAIL : OK);
}

/* ---- playback ---- */
/* Moves the play position into the recording that holds it or follows it in the opened range: 0, or -1 if none. */
static int playAt(H *h)
{
    for (long long k = h->pbPos / 1800000; k * 1800 < h->pbE; k++)
        if (recType(k) && h->pbPos < (k * 1800 + 600) * 1000)
        {
            if (h->pbPos < k * 1800000)
                h->pbPos = k * 1800000;
            return h->pbPos < h->pbE * 1000 ? 0 : -1;
        }
    return -1;
}

static void closePb(JNIEnv *env, H *h)
{
    h->pb = h->pbPaused = 0;
    h->pgen++;
    if (h->pcb)
        (*env)->DeleteGlobalRef(env, h->pcb);
    h->pcb = NULL;
}

/* openPlayback and openPlaybackEx: action 0 stop, 1 start from the args, 2 pause; info, if given, filled. */
static int openPb(JNIEnv *env, int hd, jobject args, jobject info, int action)
{
    int r, t = args ? geti(env, args, "argsType") : -1;
    long long s = 0, e = 0, off = 0, now = time(NULL);
    H *h = logged(hd, &r);
    if (r || action == 0 || action == 2)
    {
        if (!r && !h->pb)
            r = APITIME_ERR;
        if (!r && action == 0)
            closePb(env, h);
        if (!r)
            h->pbPaused = action == 2;
        return r;
    }
    h->pbSub = 0;
    if (t == 0)
    {
        s = getj(env, args, "sTime");
        e = getj(env, args, "eTime");
        h->pbSub = geti(env, args, "streamType") != 0;
    }
    else if (t == 1)
    {
        struct tm tm = { 0 };
        tm.tm_year = geti(env, args, "year") - 1900;
        tm.tm_mon = geti(env, args, "month") - 1;
        tm.tm_mday = geti(env, args, "day");
        e = timegm(&tm) + 86400;
        tm.tm_hour = geti(env, args, "hour");
        tm.tm_min = geti(env, args, "minute");
        s = timegm(&tm);
    }
    else if (t == 2)
    {
        s = geti(env, args, "sTime");
        e = geti(env, args, "eTime");
        off = geti(env, args, "offsetTime");
    }
    if (action != 1 || t < 0 || t > 2 || e <= s)
        return ARGS_ERR;
    closePb(env, h);
    h->pbS = s;
    h->pbE = e < now ? e : now;
    h->pbPos = (s + off < REC_EPOCH ? REC_EPOCH : s + off) * 1000;
    if (playAt(h))
        return RECORD_NOT_EXIST;
    h->pb = 1;
    if (info)
    {
        int total = 0;
        for (long long k = firstRec(s); k * 1800 < h->pbE; k++)
        {
            long long a = k * 1800 < s ? s : k * 1800, b = k * 1800 + 600 > h->pbE ? h->pbE : k * 1800 + 600;
            total += recType(k) && b > a ? (int)(b - a) : 0;
        }
        seti(env, info, "w", VW[h->pbSub]);
        seti(env, info, "h", VH[h->pbSub]);
        seti(env, info, "totalTime", total);
        seti(env, info, "totalFrame", total * 10);
    }
    return OK;
}

J(jint, openPlayback, jint hd, jobject args, jint action, jint timeOut)
{
    RES(openPb(env, hd, args, NULL, action));
}

J(jint, openPlaybackEx, jint hd, jobject args, jobject info, jint action, jint timeout)
{
    RES(openPb(env, hd, args, info, action));
}

/* The playback of a logged-in handle, or NULL with *r set to the error. */
static H *playing(int hd, jobject args, int *r)
{
    H *h = logged(hd, r);
    *r = *r ? *r : !args ? ARGS_ERR : !h->pb ? APITIME_ERR : OK;
    return *r ? NULL : h;
}

J(jint, closePlayback, jint hd, jobject args, jint action, jint timeOut)
{
    int r;
    H *h = playing(hd, args, &r);
    if (h)
        closePb(env, h);
    RES(r);
}

J(jint, playbackPause, jint hd, jobject args, jint timeOut)
{
    int r;
    H *h = playing(hd, args, &r);
    if (h)
        h->pbPaused = 1;
    RES(r);
}

J(jint, playbackResume, jint hd, jobject args, jint timeOut)
{
    int r;
    H *h = playing(hd, args, &r);
    if (h)
        h->pbPaused = 0;
    RES(r);
}

/* Moves the play position to args.time (a recording's start when that time falls between recordings). */
static int seek(JNIEnv *env, int hd, jobject args, jobject landed)
{
    int r;
    H *h = playing(hd, args, &r);
    if (!h)
        return r;
    long long t = getj(env, args, "time"), old = h->pbPos;
    if (t < h->pbS || t >= h->pbE)
        return ARGS_ERR;
    h->pbPos = (t < REC_EPOCH ? REC_EPOCH : t) * 1000;
    if (playAt(h))
    {
        h->pbPos = old;
        return RECORD_NOT_EXIST;
    }
    seti(env, landed, "value", (int)(h->pbPos / 1000));
    return OK;
}

J(jint, playbackSeek, jint hd, jobject args, jint type, jint timeOut)
{
    RES(seek(env, hd, args, NULL));
}

J(jint, playbackSeekEx, jint hd, jobject args, jobject landed, jint type, jint timeOut)
{
    RES(seek(env, hd, args, landed));
}

J(jint, getPlaybackStreamData, jint hd, jint action, jobject frameData, jobject outFrameLen, jint frameType, jint timeOut)
{
    int r = pull(env, lk(hd), 1, frameType == 1, frameData, outFrameLen);
    return done(env, __func__, hd, r, r < 0);
}

J(jint, getPlaybackRawStreamData, jint hd, jint action, jobject frameData, jobject outFrameLen, jint timeOut)
{
    int r = pull(env, lk(hd), 1, -1, frameData, outFrameLen);
    return done(env, __func__, hd, r, r < 0);
}

J(jint, getPlaybackStreamYUV420P, jint hd, jbyteArray y, jbyteArray u, jbyteArray v, jobject frameLen, jobject w,
  jobject h, jobject ylen, jobject ulen, jobject vlen, jobject frameIndex, jobject pts, jint waittime)
{
    jbyteArray p[3] = { y, u, v };
    jobject out[8] = { frameLen, w, h, ylen, ulen, vlen, frameIndex, pts };
    int r = pullYuv(env, lk(hd), 1, p, out);
    return done(env, __func__, hd, r, r < 0);
}

J(jint, setPlaybackStreamCallback, jint hd, jobject callback, jint action, jint timeOut)
{
    RES(setCallback(env, hd, 1, callback, action));
}

/* ---- download and convert ---- */
/* Writes the recordings of type mask in [s, e), a frame a second of the sub stream, to out with the options opt;
 * the handle's cancel flag stops it. Unlocks while ffmpeg works. 0, or -1 (nothing there, failed, cancelled). */
static int download(H *h, long long s, long long e, int mask, const char *opt, const char *out)
{
    int n = 0, cap = 600;
    long long *ix = malloc(sizeof(long long) * cap);
    for (long long k = firstRec(s); k * 1800 < e && k * 1800 < time(NULL); k++)
        for (long long t = k * 1800 < s ? s : k * 1800; (recType(k) & mask) && t < k * 1800 + 600 && t < e; t++)
        {
            if (n == cap)
                ix = realloc(ix, sizeof(long long) * (cap *= 2));
            ix[n++] = t * 10;
        }
    h->dlCancel = 0;
    h->dl = 1;
    pthread_mutex_unlock(&mu);
    int r = n ? encode(VW[1], VH[1], NULL, ix, n, 1, opt, out, &h->dlCancel) : -1;
    pthread_mutex_lock(&mu);
    h->dl = 0;
    free(ix);
    return r;
}

/* path with %T (the time t, UTC) and %N (the device's name) expanded. */
static void expand(const char *path, long long t, const char *name, char *out, int n)
{
    char ts[32];
    time_t tt = t;
    struct tm tm;
    strftime(ts, sizeof ts, "%Y%m%d_%H%M%S", gmtime_r(&tt, &tm));
    out[0] = 0;
    for (int o = 0; *path && o < n - 1; path++)
        if (path[0] == '%' && (path[1] == 'T' || path[1] == 'N'))
        {
            o += snprintf(out + o, n - o, "%s", *++path == 'T' ? ts : name);
            o = o < n ? o : n - 1;
        }
        else
            out[o++] = *path, out[o] = 0;
}

J(jint, downloadRecord, jint hd, jobject rec, jstring netPath, jint timeout)
{
    int r;
    char p[512];
    H *h = logged(hd, &r);
    r = !hget(hd) || !rec || cstr(env, netPath, p, sizeof p) <= 0 ? -2 : !h ? -1
        : download(h, geti(env, rec, "startTime"), geti(env, rec, "endTime"), geti(env, rec, "recordType"), TS, p);
    return done(env, __func__, hd, r, r);
}

/* downloadRecordCancel and the two stops: 0 when a download was running and is now stopped, else -1. */
static int cancel(JNIEnv *env, const char *fn, int hd)
{
    H *h = lk(hd);
    int r = h && h->dl ? 0 : -1;
    if (!r)
        h->dlCancel = 1;
    return done(env, fn, hd, r, r);
}

J(void, downloadRecordCancel, jint hd)
{
    cancel(env, __func__, hd);
}

J(void, ts2mp4, jstring inputPath, jstring outputPath, jint type)
{
    char in[512], out[512], cmd[1200];
    int hd = 0;
    cstr(env, inputPath, in, sizeof in);
    cstr(env, outputPath, out, sizeof out);
    snprintf(cmd, sizeof cmd, "ffmpeg -y -loglevel error -i '%s' %s -f mp4 '%s'", in,
             type ? "-c:v libx264 -preset ultrafast -pix_fmt yuv420p" : "-c copy", out);
    int r = system(cmd);
    lk(0);
    done(env, __func__, hd, r, r != 0);
}

J(jint, startDownLoadFosIPCRecord, jint hd, jstring fileName, jstring path, jint waittime)
{
    int r, t;
    char name[512], p[512], out[600];
    long long s, e;
    H *h = logged(hd, &r);
    r = !hget(hd) || cstr(env, fileName, name, sizeof name) <= 0 || cstr(env, path, p, sizeof p) <= 0 ? -2 : !h ? -1 : 0;
    if (!r && (!strstr(name, "rec_") || sscanf(strstr(name, "rec_"), "rec_%lld_%lld_%d", &s, &e, &t) != 3
               || s % 1800 || e != s + 600 || recType(s / 1800) != t))
        r = -1;
    if (!r)
    {
        expand(p, s, devs[h->dev].name, out, sizeof out);
        r = download(h, s, e, t, MP4, out);
    }
    return done(env, __func__, hd, r, r);
}

J(jint, stopDownLoadFosIPCRecord, jint hd, jint timeoutSec)
{
    return cancel(env, __func__, hd);
}

J(jint, startDownloadFosNVRRecord, jint hd, jobject infos, jstring path, jint waittime)
{
    int r;
    char p[512], out[600];
    H *h = logged(hd, &r);
    jobjectArray a = infos ? geto(env, infos, "list", "[Lcom/ixtevex/sdk/FosNvrRecordInfo;") : NULL;
    r = !hget(hd) || !a || cstr(env, path, p, sizeof p) <= 0 ? -2 : !h ? -1 : 0;
    for (int i = 0; !r && i < (*env)->GetArrayLength(env, a); i++)
    {
        jobject o = (*env)->GetObjectArrayElement(env, a, i);
        if (!o)
            continue;
        expand(p, geti(env, o, "startTime"), devs[h->dev].name, out, sizeof out);
        r = download(h, geti(env, o, "startTime"), geti(env, o, "endTime"), geti(env, o, "recordType"), MP4, out);
    }
    return done(env, __func__, hd, r, r);
}

J(jint, stopDownloadFosNVRRecord, jint hd)
{
    return cancel(env, __func__, hd);
}

/* ---- talk, one talker a device ---- */
static int talker[MAXDEV];

static int openTalk(H *h, int hd)
{
    if (talker[h->dev] && talker[h->dev] != hd)
        return TALK_OPENED_BY_OTHERS;
    talker[h->dev] = hd;
    h->talk = 1;
    return OK;
}

static void closeTalk(H *h, int hd)
{
    if (h->talk && talker[h->dev] == hd)
        talker[h->dev] = 0;
    h->talk = 0;
}

/* Talk data for h: OK, APITIME_ERR when its talk is not open, ARGS_ERR for no data or a wrong length. */
static int talkData(JNIEnv *env, H *h, jbyteArray data, int len)
{
    if (!h->talk)
        return APITIME_ERR;
    if (!data || len <= 0 || len > (*env)->GetArrayLength(env, data))
        return ARGS_ERR;
    h->talkBytes += len;
    return OK;
}

J(jint, openTalk, jint hd, jint type, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    RES(h ? openTalk(h, hd) : r);
}

J(jint, closeTalk, jint hd, jint type, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    if (h && !h->talk)
        r = APITIME_ERR;
    if (!r)
        closeTalk(h, hd);
    RES(r);
}

J(jint, sendTalkData, jint hd, jbyteArray data, jint dataLen, jint timeOut)
{
    int r;
    H *h = logged(hd, &r);
    RES(h ? talkData(env, h, data, dataLen) : r);
}

/* ---- echo cancelling ---- */
static int aecHd, aecTalk, aecAudio, aecRuns;

/* mstarAecChallenge: output[i] = input[n - 1 - i] ^ 0xA5 (the input reversed, each byte xor 0xA5), n = inputSize. */
J(jint, mstarAecChallenge, jint hd, jbyteArray input, jint inputSize, jbyteArray output, jobject outputSize, jint timeOut)
{
    int r;
    logged(hd, &r);
    if (!r && (!input || !output || !outputSize || inputSize < 0 || inputSize > (*env)->GetArrayLength(env, input)
               || inputSize > (*env)->GetArrayLength(env, output)))
        r = ARGS_ERR;
    if (r)
        RES(r);
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL), *out = malloc(inputSize + 1);
    for (int i = 0; i < inputSize; i++)
        out[i] = in[inputSize - 1 - i] ^ 0xA5;
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    (*env)->SetByteArrayRegion(env, output, 0, inputSize, out);
    free(out);
    seti(env, outputSize, "value", inputSize);
    RES(OK);
}

J(jint, AecSetHandle, jint hd)
{
    int r = !lk(hd) ? HANDLE_ERR : hget(aecHd) ? -1 : OK;
    if (!r)
        aecHd = hd;
    return done(env, __func__, hd, r, r);
}

J(jint, AecQuit)
{
    int hd = aecHd, r = lk(hd) ? OK : -1;
    aecHd = aecTalk = aecAudio = aecRuns = 0;
    return done(env, __func__, hd, r, r);
}

/* Turns an Aec flag to on: FAIL before AecSetHandle or when it already is so. */
static int aecFlag(JNIEnv *env, const char *fn, int *flag, int on)
{
    int r = !lk(aecHd) || *flag == on ? FAIL : OK;
    if (!r)
        *flag = on;
    return done(env, fn, aecHd, r, r);
}

J(jint, AecOpenTalk) { return aecFlag(env, __func__, &aecTalk, 1); }
J(jint, AecCloseTalk) { return aecFlag(env, __func__, &aecTalk, 0); }
J(jint, AecOpenAudio) { return aecFlag(env, __func__, &aecAudio, 1); }
J(jint, AecCloseAudio) { return aecFlag(env, __func__, &aecAudio, 0); }

/* A run needs talk or audio open; sending talk data needs talk open and a run since the last send. */
J(jint, AecRunAlTalk)
{
    int r = lk(aecHd) && (aecTalk || aecAudio) ? OK : FAIL;
    aecRuns += !r;
    return done(env, __func__, aecHd, r, r);
}

J(jint, AecSendTalkData)
{
    int r = lk(aecHd) && aecTalk && aecRuns ? OK : FAIL;
    aecRuns = r ? aecRuns : 0;
    return done(env, __func__, aecHd, r, r);
}

/* ---- commands ---- */
/* sendCommand: params "N&p1&...&pN"; the reply is "cmd=<cmd>&result=0&devName=<name>&argc=N&p1&...&pN". */
J(jint, sendCommand, jint hd, jint cmd, jstring params, jobject response, jint timeOut)
{
    int r, n = 0;
    char p[1024], out[1200], *a;
    H *h = logged(hd, &r);
    r = !hget(hd) || !response || cstr(env, params, p, sizeof p) <= 0 || p[0] < '0' || p[0] > '9' ? -2 : !h ? -1 : 1;
    a = strchr(p, '&');
    for (char *c = a; r == 1 && c && c[1]; c = strchr(c + 1, '&'))
        n++;
    if (r == 1 && n != atoi(p))
        r = -2;
    if (r == 1)
    {
        snprintf(out, sizeof out, "cmd=%d&result=0&devName=%s&argc=%d%s", cmd, devs[h->dev].name, n, n ? a : "");
        sets(env, response, "data", out);
    }
    return done(env, __func__, hd, r, r != 1);
}

/* doCGI: "cmd=NAME&k=v..." gives <CGI_Result><result>0</result><cmd>NAME</cmd><devName>..</devName><k>v</k>...; */
J(jint, doCGI, jint hd, jstring cmd, jobject response, jint timeout)
{
    int r;
    char c[1024], out[2400], *save, *kv;
    H *h = logged(hd, &r);
    if (!r && (!response || cstr(env, cmd, c, sizeof c) <= 0 || strncmp(c, "cmd=", 4) || !c[4] || c[4] == '&'))
        r = ARGS_ERR;
    if (r)
        RES(r);
    int o = snprintf(out, sizeof out, "<CGI_Result><result>0</result><devName>%s</devName>", devs[h->dev].name);
    for (kv = strtok_r(c, "&", &save); kv && o < (int)sizeof out - 300; kv = strtok_r(NULL, "&", &save))
    {
        char *v = strchr(kv, '=');
        if (v)
            *v++ = 0;
        o += snprintf(out + o, sizeof out - o, "<%s>%.200s</%s>", kv, v ? v : "", kv);
    }
    snprintf(out + o, sizeof out - o, "</CGI_Result>");
    sets(env, response, "data", out);
    RES(OK);
}

/* ---- device pictures, one every 15 minutes at k * 900 + 450, types in turn ---- */
static const int PT[3] = { 4, 8, 0x40 }; /* MDALARM, SDALARM, HDALARM */

static int picType(long long t)
{
    return t >= REC_EPOCH && t <= time(NULL) && t % 900 == 450 ? PT[t / 900 % 3] : 0;
}

J(jint, getPictureList, jint hd, jobject search, jobject list, jint type, jint waittime)
{
    int r, total = 0, got = 0;
    H *h = logged(hd, &r);
    r = !hget(hd) || !search || !list || geti(env, search, "argsType") || geti(env, list, "argsType") ? -2 : !h ? -1 : 0;
    if (r)
        return done(env, __func__, hd, r, 1);
    long long s = getj(env, search, "sTime"), e = getj(env, search, "eTime"), now = time(NULL);
    int mask = geti(env, search, "type"), startNo = geti(env, search, "startNo"), count = geti(env, search, "count");
    jobjectArray a = geto(env, list, "list", "[Lcom/ixtevex/sdk/PictureInfo;");
    int cap = a ? (*env)->GetArrayLength(env, a) : 0;
    long long k0 = (s < REC_EPOCH ? REC_EPOCH : s) / 900, k1 = (e < now ? e : now) / 900;
    for (long long j = 0; j <= k1 - k0; j++)
    {
        long long t = (type == 2 ? k1 - j : k0 + j) * 900 + 450;
        if (t < s || t > e || !(picType(t) & mask) || total++ < startNo || got >= count || got >= cap)
            continue;
        jobject o = newAt(env, a, got++, "com/ixtevex/sdk/PictureInfo");
        setj(env, o, "time", t);
        seti(env, o, "type", picType(t));
    }
    seti(env, list, "channel", 0);
    seti(env, list, "curCount", got);
    seti(env, list, "totalCount", total);
    return done(env, __func__, hd, 0, 0);
}

J(jint, getPicture, jint hd, jobject which, jobject files, jobject received, jint outPictureFileCount, jint waittime)
{
    int r, n = 0;
    H *h = logged(hd, &r);
    jobjectArray a = which ? geto(env, which, "list", "[Lcom/ixtevex/sdk/PictureInfo;") : NULL;
    r = !hget(hd) || !a || !files || !received ? -2 : !h ? -1 : 0;
    int len = r ? 0 : (*env)->GetArrayLength(env, a), ok[len + 1];
    for (int i = 0; i < len && n < outPictureFileCount; i++)
    {
        jobject o = (*env)->GetObjectArrayElement(env, a, i);
        int t = o ? picType(getj(env, o, "time")) : 0;
        if (t && t == geti(env, o, "type"))
            ok[n++] = i;
    }
    jobjectArray out = r ? NULL : (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "com/ixtevex/sdk/PictureFile"), NULL);
    for (int i = 0; i < n; i++)
    {
        jobject o = (*env)->GetObjectArrayElement(env, a, ok[i]), f = newAt(env, out, i, "com/ixtevex/sdk/PictureFile");
        seti(env, f, "channel", 0);
        seti(env, f, "type", geti(env, o, "type"));
        setj(env, f, "time", getj(env, o, "time"));
        seti(env, f, "format", MJPEG);
        seto(env, f, "data", "[B", jpeg(env, 0, NULL, getj(env, o, "time") * 10));
    }
    if (!r)
    {
        seto(env, files, "list", "[Lcom/ixtevex/sdk/PictureFile;", out);
        seti(env, received, "value", n);
        r = n ? 0 : -1;
    }
    return done(env, __func__, hd, r, r);
}

/* ---- the doorbell channel, a handle without login ---- */
/* The handle hd when the device it names is present (else NULL, its state OFFLINE). */
static H *bell(int hd)
{
    H *h = lk(hd);
    if (h && (h->dev = findDev(h)) < 0)
    {
        h->state = ST_OFFLINE;
        return NULL;
    }
    return h;
}

J(jint, doorBellOpenVideo, jint hd, jint start)
{
    H *h = bell(hd);
    if (h && start)
    {
        h->video = 1;
        h->state = ST_ONLINE;
        h->sub = h->paused = 0;
    }
    else if (h)
        stopVideo(env, h);
    return done(env, __func__, hd, h ? 1 : -1, !h);
}

J(jint, doorBellCloseVideo, jint hd, jint stop)
{
    H *h = bell(hd);
    int r = h && h->video ? 1 : -1;
    if (r == 1)
        stopVideo(env, h);
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellOpenAudio, jint hd, jint open)
{
    H *h = bell(hd);
    if (h)
        h->audio = open != 0;
    return done(env, __func__, hd, h ? 1 : -1, !h);
}

J(jint, doorBellCloseAudio, jint hd, jint close)
{
    H *h = bell(hd);
    int r = h && h->audio ? 1 : -1;
    if (r == 1)
        h->audio = 0;
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellOpenTalk, jint hd, jint open)
{
    H *h = bell(hd);
    int r = !h ? -1 : !open ? (closeTalk(h, hd), 1) : openTalk(h, hd) ? -1 : 1;
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellCloseTalk, jint hd, jint close)
{
    H *h = bell(hd);
    int r = h && h->talk ? 1 : -1;
    if (r == 1)
        closeTalk(h, hd);
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellSendTalkData, jint hd, jbyteArray data, jint dataLen)
{
    H *h = bell(hd);
    int r = h && !talkData(env, h, data, dataLen) ? 1 : -1;
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellGetStreamData, jint hd, jint action, jobject frameData, jobject outFrameLen, jint frameType)
{
    int r = pull(env, bell(hd), 0, frameType == 1, frameData, outFrameLen) ? -1 : 1;
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellGetRawStreamData, jint hd, jint action, jobject frameData, jobject outFrameLen)
{
    int r = pull(env, bell(hd), 0, -1, frameData, outFrameLen) ? -1 : 1;
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellStartRecord, jint hd, jint type, jstring netPath)
{
    char p[512], out[600];
    H *h = bell(hd);
    cstr(env, netPath, p, sizeof p);
    expand(p, time(NULL), h ? devs[h->dev].name : "", out, sizeof out);
    int r = startRec(h, out, 0) ? -1 : 1;
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellStopRecord, jint hd)
{
    int r = stopRec(bell(hd)) ? -1 : 1;
    return done(env, __func__, hd, r, r != 1);
}

J(jint, doorBellCheckHandle, jint hd)
{
    H *h = lk(hd);
    return done(env, __func__, hd, h ? h->state : ST_INVALID, !h);
}

/* Closes what a handle has open: streams and their callbacks, talk, recording; a download is cancelled. */
static void closeAll(JNIEnv *env, H *h)
{
    stopVideo(env, h);
    closePb(env, h);
    closeTalk(h, h - hs);
    h->audio = h->rec = 0;
    h->dlCancel = 1;
}
