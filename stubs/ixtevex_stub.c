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
enum { MAXDEV = 32, MAXH = 64, MAXEV = 32, YUV420 = 11, PCM = 21, AS = 320, LIVE_FRAME = 1163282764 };

typedef struct { char uid[64], name[64], ip[64], mac[32], user[64], pwd[64]; int port, type, level; } Dev;
typedef struct { int id; char data[256]; } Ev;
typedef struct
{
    int used, conn, p2p, dev, logged, state, hb, cpu, sm4, port, nerr, errs[16];
    long long t0, t1;
    char url[128], uid[64], usr[64], pwd[64], svr[128], dbg[256];
    int video, sub, paused, audio, talk, rawn, gen, scbAction;
    long long vidx, aidx, talkBytes;
    jobject scb, ecb;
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
        snprintf(line + strlen(line) - 1, 100, " heartBeat=%d cpu=%d sm4=%d\n", h->hb, h->cpu, h->sm4);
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

/* ---- job 1: SDK setup ---- */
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

/* ---- job 2: LAN discovery ---- */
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

/* ---- job 3: handles ---- */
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

/* ---- job 4: session ---- */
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

/* ---- job 5: handle settings ---- */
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

/* Closes what a handle has open. */
static void closeAll(JNIEnv *env, H *h)
{
    h->video = h->audio = h->talk = 0;
}
