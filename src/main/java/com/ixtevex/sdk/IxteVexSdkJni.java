package com.ixtevex.sdk;

public class IxteVexSdkJni
{
    /** 加载动态库IvyIoSdkJni
     */
    static
    {
        // The load is wrapped so a missing or mismatched library does not fail class
        // initialization. Without the catch, the first use of IxteVexSdkJni would throw the
        // UnsatisfiedLinkError itself, and every later use would throw NoClassDefFoundError.
        try
        {
            // Runs once, when the class is first initialized and before any native method here can
            // be called. The name has no prefix or suffix because the JVM maps it per platform,
            // for example to libIxteVexSdkJni.so on Android and Linux.
            System.loadLibrary("IxteVexSdkJni");
        }
        catch (UnsatisfiedLinkError e) {
            // The failure is only printed to standard error and not recorded anywhere. Class
            // loading continues, and each native method then throws UnsatisfiedLinkError when
            // called, which is the only point where a caller can detect the missing library.
            e.printStackTrace();
        }
    }


/****************************************************************/
/************************** SDK 全局功能*************************/
/****************************************************************/

    /** SDK 初始化,程序入口调用一次
     */
    public native static void init();
    /** 获取sdk版本
     * @return
     */
    public native static String version();
    /** 设置sdk log文件
     * @param level 等级, 参照 LogLevel
     * @param path  log记录路径
     * @param maxFile  最大文件数目
     */
    public native static void setLog(int level, String path, int maxFile);

    /** 局域网搜索设备信息
     * @param nodes 获取到的节点, 节点内存需要上层进行分配释放
     * @param nodesSize  想要获取节点个数
     * @return 获取到局域网上设备个数
     */
    public native static int discovery(DiscoveryNode[] nodes, int nodesSize);
    /** 重启局域网设备搜索
     */
    public native static void restartDiscovery();
    /**停止局域网设备搜索
     */
    public native static void stopDiscovery();
    /**获取搜索局域网设备的当前状态
     * @return 1-ON 0-OFF
     */
    public native static int getDiscoveryState();

/****************************************************************/
/************************** 句柄创建 *****************************/
/****************************************************************/

    /** 通过输入的参数, 创建句柄,返回句柄值(有效值大于0)
     * @param url  url对象
     * @param uid  序列号
     * @param usr   用户名
     * @param pwd  密码
     * @param [devName] 参数无效, 传empty即可
     * @param  connectionType param for mode:0-连接方式为通过url连接, 1-连接方式为通过UID连接, 2通过内部处理选择
     * @return 句柄
     */
    public native static int create(Url url, String uid, String usr, String pwd, String devName, int connectionType);
    /** 销毁句柄
     * @param hd 句柄值
     */
    public native static void destroy(int hd);
    /** 检验句柄是否还有效
     * @param hd 句柄值
     * @return 1 有效句柄(句柄值大于0)  0无效句柄(句柄值 = -1)
     */
    public native static int checkHandle(int hd);

/****************************************************************/
/*************************实时流相关 *******************************/
/****************************************************************/

    /** 登录操作
     * @param hd 句柄值
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int login(int hd, int timeOut);
    /** 注销操作
     * @param hd 句柄值
     */
    public native static void logout(int hd);


    /** 控制设备视频模块
     * @param hd   句柄值
     * @param openVideoArgs OpenVideoArgs类,不同的类型,传入的内部不同
     * @param action    0:停止    1:开始    2:暂停
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int openVideo(int hd, OpenVideoArgs openVideoArgs, int action, int timeOut);
    /** 停止视频模块
     * @param hd  句柄值
     * @param action  0:停止    1:开始    2:暂停
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int closeVideo(int hd, int action, int timeOut);
    /** 控制设备音频模块
     * @param hd  句柄值
     * @param action  0:关闭声音   1:打开声音
     * @param audioType    0:video module   1:talk module
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK,
     */
    public native static int openAudio(int hd, int action, int audioType, int timeOut);
    /** 停止音频模块
     * @param hd  句柄值
     * @param audioType    0:video module   1:talk module
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int closeAudio(int hd, int audioType, int timeOut);

/****************************************************************/
/************************* 回放功能 *******************************/
/****************************************************************/

    /** 视频回放
     * @param hd 句柄值
     * @param openPlaybackArgs OpenPlaybackArgs类的不同子类,不同的类型,需要传入不同的类
     * @param action  0:停止    1:开始    2:暂停
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int openPlayback(int hd, OpenPlaybackArgs openPlaybackArgs, int action, int timeOut);

    /** 视频回放扩展函数
     * @param hd 句柄值
     * @param openPlaybackArgs OpenPlaybackArgs类的不同子类,不同的类型,需要传入不同的类
     * @param playbackVideoInfo    获取视频信息
     * @param action  0:停止    1:开始    2:暂停
     * @param timeout 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK,
     */
    public native static int openPlaybackEx(int hd, OpenPlaybackArgs openPlaybackArgs, PlaybackVideoInfo playbackVideoInfo, int action, int timeout);
    /** 停止视频回放
     * @param hd 句柄值
     * @param args  ClosePlaybackArgs不同子类对象,不同的子类对应传入不同的类
     * @param action   0:停止    1:开始    2:暂停
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int closePlayback(int hd, ClosePlaybackArgs args, int action, int timeOut);
    /** 获取MP4文件列表
     * @param hd  句柄值
     * @param getPlaybackListArgs GetPlaybackListArgs的不同子类对象,不同的子类对应传入不同的类
     * @param playbackRecordListArgs 返回MP4文件列表
     * @param type 0
     * @param timeout 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK, RLT_NO_ENOUGH_BUF( 说明PlaybackRecordListArgsType0 数组size不够用)
     */
    public native static int getPlaybackRecordList(int hd, GetPlaybackListArgs getPlaybackListArgs, PlaybackRecordListArgs playbackRecordListArgs, int type, int timeout);

        /** 视频回放暂停
     * @param hd   句柄值
     * @param playbackPauseArgs PlaybackPauseArgs不同子类对象,不同对应传入不同子类类型
     * @param timeOut 超时时间 FF-不超时
     * @return 返回 RLT_OK, RLT_FAIL, RLT_ARGS_ERR
     */
    public native static int  playbackPause(int hd, PlaybackPauseArgs playbackPauseArgs, int timeOut);

    /** 视频回放恢复
     * @param hd   句柄值
     * @param playbackResumeArgs PlaybackResumeArgs不同子类对象,不同对应传入不同子类类型
     * @param timeOut 超时时间 FF-不超时
     * @return 返回 RLT_OK, RLT_FAIL, RLT_ARGS_ERR
     */
    public native static int  playbackResume(int hd, PlaybackResumeArgs playbackResumeArgs, int timeOut);

    /** 视频回放拖动
     * @param hd   句柄值
     * @param playbackSeekArgs PlaybackSeekArgs不同子类对象,不同对应传入不同子类类型
     * @param type 0
     * @param timeOut 超时时间 FF-不超时
     * @return 返回 RLT_OK, RLT_FAIL, RLT_ARGS_ERR
     */
    public native static int  playbackSeek(int hd, PlaybackSeekArgs playbackSeekArgs, int type, int timeOut);

    /** 视频回放扩展seek接口
     * @param hd   句柄值
     * @param playbackSeekArgs PlaybackSeekArgs不同子类对象,不同对应传入不同子类类型
     * @param playbackSeekEx 扩展参数
     * @param type 0
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK  
     */
    public native static int  playbackSeekEx(int hd, PlaybackSeekArgs playbackSeekArgs, IxteVexInteger playbackSeekEx,int type, int timeOut);



/****************************************************************/
/**************************** 对讲相关 ******************************/
/****************************************************************/
    /** 打开对讲(和播放音频open/close操作来源不同，对于设备可能会有区别)
     * @param hd   句柄值
     * @param type 参数无效
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int openTalk(int hd, int type, int timeOut);
    /** 关闭对讲
     * @param hd   句柄值
     * @param type 参数无效
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int closeTalk(int hd, int type, int timeOut);
    /** 发送对讲数据
     * @param hd   句柄值
     * @param data 音频帧数据
     * @param dataLen  帧大小
     * @param timeOut 超时时间
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int sendTalkData(int hd, byte[] data, int dataLen, int timeOut);


/****************************************************************/
/******************** 数据获取模式1 主动拉取模式******************/
/****************************************************************/
    /** 音视频获取主动获取数据
     * @param hd   句柄值
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   -2 参数错误 -1 内部错误(亲，这个返回值在setStreamCallback才返回哦) >= RLT_MAX_BUF_SIZE  成功 < RLT_MAX_BUF_SIZE 内存不够  
     */
    public native static int getStreamData(int hd, int action, FrameData frameData, IxteVexInteger outFrameLen, int frameType,  int timeOut);
    /**
     * Pull variant of getStreamData without the frameType argument. outFrameLen is an object so
     * the frame length can be written back to the caller.
     */
    public native static int getRawStreamData(int hd, int action, FrameData frameData, IxteVexInteger outFrameLen, int timeOut);

    /**
     * 回放音视频获取主动获取数据
     * @param hd    句柄值
     * @param action    0: 停止    1: 开始     2: 暂停     3: 继续
     * @param frameData    返回FrameData结构体
     * @param outFrameLen    buff长度,返回数据长度
     * @param frameType    视频帧传 VIDEO_FRAME     音频 AUDIO_FRAME
     * @param timeOut    超时时间
     * @return    -2 参数错误 -1 内部错误(亲，这个返回值在setPlaybackStreamCallback才返回哦) >= RLT_MAX_BUF_SIZE  成功 < RLT_MAX_BUF_SIZE 内存不够
     */
    public native static int getPlaybackStreamData(int hd, int action, FrameData frameData, IxteVexInteger outFrameLen, int frameType,  int timeOut);
    
    /**
     * 回放音视频获取主动获取数据
     * @param hd    句柄值
     * @param action    0: 停止    1: 开始     2: 暂停     3: 继续
     * @param frameData    返回FrameData结构体
     * @param outFrameLen    buff长度,返回数据长度
     * @param timeOut    超时时间
     * @return    -2 参数错误 -1 内部错误(亲，这个返回值在setPlaybackStreamCallback才返回哦) >= RLT_MAX_BUF_SIZE  成功 < RLT_MAX_BUF_SIZE 内存不够
     */
    public native static int getPlaybackRawStreamData(int hd, int action, FrameData frameData, IxteVexInteger outFrameLen, int timeOut);   
    
    
/****************************************************************/
/******************** 数据获取模式2 回调模式 *********************/
/****************************************************************/
    /** 添加或去除音视频回调
     * @param hd    句柄值
     * @param callback 回调
     * @param action 0:v.raw 1:v.push 2:a.raw 3:a.push
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK   
     */
    public native static int setStreamCallback(int hd, StreamCallback callback, int action, int timeOut);

/****************************************************************/
/********************      回放模式2 回调模式    *********************/
/****************************************************************/
    /** 添加或去除回放音视频回调
     * @param hd    句柄值
     * @param callback 回调
     * @param action 0:v.raw 1:v.push 2:a.raw 3:a.push
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK   
     */
    public native static int setPlaybackStreamCallback(int hd, StreamCallback callback, int action, int timeOut);



/****************************************************************/
/********************        录像功能    *************************/
/****************************************************************/
    /** 录像
     * @param hd    句柄值
     * @param type  类型
     * @param path  路径
     * @param reserve seconds 不再录像的话，后面附加多长时间的视频，可选。
     * @param timeout 超时时间 FF-不超时
     * @return 1:开启错误, 0:开启成功
     */
    public native static int startRecord(int hd, int type, String path, int reserve, int timeout);
    /** 停止录像
     * @param hd   句柄值
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int stopRecord(int hd, int timeOut);


/****************************************************************/
/**************************** 控制命令 ******************************/
/****************************************************************/
    /** 发送命令(sdk内部有指令缓存机制, 建立链接后可直接发送指令)
     * @param hd   句柄值
     * @param cmd  要发送的指令
     * @param params 参数携带内容 args中携带内容 str = %d&%s   参数1:指令参数个数, 参数2: 指令参数, 可以为空
     * @param response 接收回来的指令参数
     * @param timeOut  超时时间 FF-不超时
     * @return 1 表示获取摄像头返回数据, -1表示失败, -2表示参数错误
     */
    public native static int sendCommand(int hd, int cmd, String params, Response response , int timeOut);

/****************************************************************/
/**************************** 事件获取 ******************************/
/****************************************************************/
    /** 获取一个事件(阻塞)
     * @param hd   句柄值
     * @param cbEvent 返回事件
     * @return 1 条件满足获得事件  -1 参数错误  -5 超时或者其它原因  
     */
    public native static int getEvent(int hd, Event cbEvent);

    /** 添加回调获取事件(优先使用)
     * @param hd   句柄值
     * @param callback 回调函数
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int setEventCallback(int hd, EventCallback callback);

/****************************************************************/
/**************************** 连接状态 ******************************/
/****************************************************************/
    /** 获取连接信息(P2P的连接细节)
     * @param hd   句柄值
     * @param connInfo 连接信息
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL, RLT_OK
     */
    public native static int getConnectionInfo(int hd, ConnectionInfo connInfo);


/****************************************************************/
/**************************** SDK Ex API ******************************/
/****************************************************************/
    /** 创建句柄,获取details信息,需要getConnectionInfo配合使用
     * @param url  url对象
     * @param uid  序列号
     * @param usr   用户名
     * @param pwd  密码
     * @param  details  配置信息, [myuid info,parser] 可以传null 或者empty,內部自动分配
     * @param  connectionType param for mode:0-连接方式为通过url连接, 1-连接方式为通过UID连接, 2通过内部处理选择
     * @param  p2pMode  param for mode:P2PMode
     * @return 句柄
     */
    public native static int createEx(Url url, String uid, String usr, String pwd, String details, int connectionType, int p2pMode);
    /** 创建句柄,获取details信息,需要getConnectionInfo配合使用
     * @param url  url对象
     * @param uid  序列号
     * @param usr   用户名
     * @param pwd  密码
     * @param  details  配置信息, [myuid info,parser] 可以传null 或者empty,內部自动分配
     * @param  connectionType param for mode:0-连接方式为通过url连接, 1-连接方式为通过UID连接, 2通过内部处理选择
     * @param  p2pMode  param for mode:P2PMode
     * @param  inflag 增加控制标志
     * @return 句柄
     */
    public native static int createEx1(Url url, String uid, String usr, String pwd, String details, int connectionType, int p2pMode, int inflag);
    /** 创建句柄,获取details信息,需要getConnectionInfo配合使用
     * @param url  url对象
     * @param uid  序列号
     * @param usr   用户名
     * @param pwd  密码
     * @param  details  配置信息, [myuid info,parser] 可以传null 或者empty,內部自动分配
     * @param  connectionType param for mode:0-连接方式为通过url连接, 1-连接方式为通过UID连接, 2通过内部处理选择
     * @param  p2pMode  param for mode:P2PMode
     * @param  inflag 增加控制标志
     * @param  option 附加参数
     * @return 句柄
     */
    public native static int createEx2(Url url, String uid, String usr, String pwd, String details, int connectionType, int p2pMode, int inflag, int option);
    /** Android NDK调用, 获取型号, 解码类型, 连接模式(p2p或w,则需要cliResolution), 摄像头属性
     * @param hd   句柄值
     * @param modeAndFormat  设备类型, 解码类型, 连接模式(p2p或w,则需要cliResolution)
     * @param timeOut 超时时间 FF-不超时
     * @return 条件 [hd]   返回  RLT_ARGS_ERR, RLT_FAIL(返回错误说明是平台不匹配)，RLT_OK
     */
    public native static int getModel(int hd, IxteVexInteger modeAndFormat, int timeOut);
    /** 获取设备支持的SDK版本
     * @param hd   句柄值
     * @return  1 Foscam ,other int ver
     */
    public native static int devSdkVer(int hd);
    /** Android NDK调用, 转换文件格式
     * @param inputPath  输入文件路径
     * @param outputPath  输出文件路径
     * @param type 0 不重编码  1 重编码
     */
    public native static void ts2mp4(String inputPath, String outputPath, int type);
    /** Android NDK调用 MStar回声消除 根据getModel返回 modelInfo的DevType为m4的都需要调用作为检验
     * @param hd   句柄值
     * @param input  输入文件流
     * @param inputSize  输入参数流大小,可以传空
     * @param output  输出文件流
     * @param outputSize   size
     * @param timeOut 超时时间
     */
    public native static int mstarAecChallenge(int hd, byte[] input, int inputSize, byte[] output, IxteVexInteger outputSize, int timeOut);
    /** 抓拍
     * @param  hd    句柄值
     * @param  streamId    码流   [0:first 1:second]
     * @param  picturePath    图片保存路径 如:/ivylog/1.jpg   注意: 1.jpg是一个文件,必须带路径
     * @return  1[success] -1[fail] -2[ARGS_ERR] 
     */
    public native static int netSnapPicture(int hd, String picturePath, int streamId);
    
    /**
     * 根据传递进来的帧数据进行抓拍
     * @param hd    句柄值
     * @param frameData    帧数据
     * @param dataSize    帧数据长度
     * @param picturePath    生成的jpeg文件绝对路径，注意: 1.jpg是一个文件,必须带路径
     * @param waittime    ms
     * @return
     */
    public native static int snapshotRawVideoData(int hd, byte[] frameData, int dataSize, String picturePath, int waittime);
    
    /** 获取权限等级
     * @param hd   句柄值
     * @param level   0子账号 1主账号 2超级用户
     * @return 返回结果说明  -2 参数错误 -1 表示出错 1 正常执行返回  其他返回值不是常用值请珍重对待
     */
    public native static int getPermissionLevel(int hd, IxteVexInteger level);

    /**
     * 关键帧转Jpeg
     * @param hd句柄值
     * @param frameData帧数据
     * @param picture生成的jpeg数据,大小不能小于553600,建议：1M
     * @param  pictureLen    //生成数据长度，不做输入参数,
     * @param  waittime  //ms /最好给个3000ms
     * @return 图片为分辨率小于1280*1280度减半
     */
    public native static int keyFrame2Picture(int hd, byte[] frameData, byte[] picture, IxteVexInteger pictureLen, int waittime);
    
    /**
     * 获取实时码流数据YUV格式
     * @param hd句柄值
     * @param yData        提前分配好空间(视频宽*视频高*1 位置)    注意:如果不想要对应的空间,传null 即可
     * @param uvData       提前分配好空间(视频宽*视频高*1 位置)    注意:如果不想要对应的空间,传null 即可
     * @param vData        提前分配好空间(视频宽*视频高*1 位置)    注意:如果不想要对应的空间,传null 即可
     * @param frameLen        返回帧数据长度
     * @param videoWidth     返回视频宽度参数
     * @param videoHight    返回视频高度参数
     * @param ylen    返回Y数据长度
     * @param ulen    返回U数据长度
     * @param vlen    返回V数据长度
     * @param waittime超时时间  小于0一直等待  0不会等待 大于0等待waittime ms
     */
    public native static int getStreamYUV420P(int hd, byte[] yData, byte[] uvData, byte[] vData, IxteVexInteger frameLen, IxteVexInteger videoWidth, IxteVexInteger videoHight, IxteVexInteger ylen, IxteVexInteger ulen, IxteVexInteger vlen, int waittime);
    /**
     * 获取回放码流数据YUV格式
     * @param hd句柄值
     * @param yData        提前分配好空间(视频宽*视频高*1 位置)    注意:如果不想要对应的空间,传null 即可
     * @param uvData       提前分配好空间(视频宽*视频高*1 位置)    注意:如果不想要对应的空间,传null 即可
     * @param vData        提前分配好空间(视频宽*视频高*1 位置)    注意:如果不想要对应的空间,传null 即可
     * @param frameLen        返回帧数据长度
     * @param videoWidth     返回视频宽度参数
     * @param videoHight    返回视频高度参数
     * @param ylen    返回Y数据长度
     * @param ulen    返回U数据长度
     * @param vlen    返回V数据长度
     * @param frameIndex    返回帧索引
     * @param pts        返回时间戳
     * @param waittime超时时间  小于0一直等待  0不会等待 大于0等待waittime ms
     */
    public native static int getPlaybackStreamYUV420P(int hd, byte[] yData, byte[] uvData, byte[] vData, IxteVexInteger frameLen, IxteVexInteger videoWidth, IxteVexInteger videoHight, IxteVexInteger ylen, IxteVexInteger ulen, IxteVexInteger vlen, IxteVexInteger frameIndex, IxteVexLong pts, int waittime);

    /**
     * 自动调整线程数量
     * @param hd句柄值
     * @param options参数   请填1
     * @return  成功OK  其他失败
     */
    public native static int setCPUCount(int hd, int options);

    /**
     * 初始化回声消除需要的句柄,只有在对讲是mstar soc的设备时需要调用
     * @param hd句柄值
     * @return  0: 成功, 其他:失败, -1表示已初始化
     */
    public native static int AecSetHandle(int hd);
    /**
     * 退出回声消除
     * @return  0: 成功, 其他:失败, -1表示已退出
     */
    public native static int AecQuit();
    /**
     * 打开对讲,只有在对讲是mstar soc的设备时需要调用
     * @return  0: 成功, 其他:失败
     */
    public native static int AecOpenTalk();
    /**
     * 关闭对讲,只有在对讲是mstar soc的设备时需要调用
     * @return  0: 成功, 其他:失败
     */
    public native static int AecCloseTalk();
    /**
     * 打开音频进行播音,只有在对讲是mstar soc的设备时需要调用
     * @return  0: 成功, 其他:失败
     */
    public native static int AecOpenAudio();
    /**
     * 关闭音频进行播音,只有在对讲是mstar soc的设备时需要调用
     * @return  0: 成功, 其他:失败
     */
    public native static int AecCloseAudio();
    /**
     * 执行消除时，需以一定间隔运行此函数 默认间隔20ms,只有在对讲是mstar soc的设备时需要调用
     * @return  0: 成功, 其他:失败
     */
    public native static int AecRunAlTalk();
    /**
     * 将采集到的录音数据发送给消除函数，并启动发送线程，只有在对讲是mstar soc的设备时需要调用
     * @return  0: 成功, 其他:失败
     */
    public native static int AecSendTalkData();
        /**
     * 设置心跳最大间隔, 单位：s
     * @hd句柄值
     * @Time设备值
     */
    public native static void setHeartBeatMaxInterval(int hd, int Time);
    /**
     * 执行cgi命令
     * @hd句柄值
     * @cmd 内容
     * @response 返回信息
     * @return  0: 成功, 其他:失败
     */
    public native static int doCGI(int hd, String cmd, Response response, int timeout);
    /**
     * 设置指定的foscam分发服务器 
     * @hd句柄值
     * @server 分发服务器,如:203.0.113.10:80
     */
    public native static void setFoscamDispatchSvr(int hd, String server);


    /**
     * 下载回放录像,实际是下载ts(mpeg2-ts)文件，调用ts2mp4能转换为mp4文件。
     * @hd句柄值
     * @DownloadRecord 下载信息
     * @netPath 下载路径
     * @return  返回状态，基于CmdReturnCode ,
     */
    public native static int downloadRecord(int hd, DownloadRecord downloadRecord, String netPath, int timeout);
    
    /**
     * 取消下载录像
     * @hd句柄值
     */
    public native static void downloadRecordCancel(int hd);

    /**
     * 设置SDK内部调试数据存放路径
     * @hd句柄值
     * @path 路径
     */
    public native static void setDebugPath(int hd, String path);

    /**
     * 下载fos ipc录像
     * @hd句柄值
     * @fileName uri 保证唯一可确定某个文件的字符串
     * @path 保存路径,支持format的路径如："/ivylog/%T-%N.mp4"
     * @return 返回0 表示启动OK -1表示失败 -2表示参数错误
     */
    public native static int startDownLoadFosIPCRecord(int hd, String fileName, String path, int waittime);

    /** 停止下载录像
     * @param hd句柄值
     * @param timeoutSec超时s
     */
    public native static int stopDownLoadFosIPCRecord(int hd, int timeoutSec);


    /**
     * 开始下载fos NVR录像
     * @param hd句柄值
     * @param downloadRecordinfos 所有录像信息以uri方式传入,保证唯一可确定某个文件的字符串
     * @param path 保存路径 如:"/ivylog/%T-%N.mp4"
     * @return 返回0 表示启动OK -1表示失败 -2表示参数错误
     */
    public native static int startDownloadFosNVRRecord(int hd, FosNvrRecordInfoArray downloadRecordinfos, String path, int waittime);

    /**
     * 停止下载fos NVR录像
     * @param hd句柄值
     */
    public native static int stopDownloadFosNVRRecord(int hd);

    /**
     * 设置视频流是否用sm4算法加密
     * @param hd句柄值
     * @param enable 1 启用 0 禁用
     */
    public native static void setEnableVideoWithSM4(int hd, int enable);

    /**
     * 获取视频流是否用sm4算法加密
     * @param hd句柄值
     * @return 0 opt忽略数据加密 1 选择数据加密 2 强制使用数据加密
     */
    public native static int getEnableVideoWithSM4(int hd);

    /**
     * 获取图片列表
     * @param hd句柄值
     * @param searchPicture
     * @param pictureList 返回图片列表
     * @param type 需要返回的图片类型，0所有类型,1时间最早->最新,2：时间最新->最早排序
     * @param waittime    超时时间
     * @return 返回0 表示启动OK -1表示失败 -2表示参数错误
     */
    public native static int getPictureList(int hd, SearchPicture searchPicture, PictureList pictureList, int type, int waittime);

    /**
     * 获取多个图片文件内容
     * @param hd句柄值
     * @param getMultiPicture
     * @param files 返回图片文件
     * @param receivedfileCnt    获取到多少个文
     * @param outPictureFileCount
     * @param waittime    超时时间
     * @return 返回0 表示启动OK -1表示失败 -2表示参数错误
     */
    public native static int getPicture(int hd, GetMultiPicture getMultiPicture, PictureFileArray files, IxteVexInteger receivedfileCnt, int outPictureFileCount, int waittime);


    /**
     * 访客视频的开始/停止，走的p2p3.0通道
     * 
     * @param hd句柄值
     * @param start    参数： 0:停止   1:开始
     *            返回值说明：
     *            -1 失败
     *             1 表示开始请求链接，并不表示链接建立成功，需要读取getConnectionInfo进行查看
     * 
     * <pre>
     * 说明：只建连接，没有登录，各种场景可能发生功能异常
     * </pre>
     */
    public native static int doorBellOpenVideo(int hd, int start);

    /**
     * 停止门铃视频
     * 
     * @param hd句柄值
     * @param stop    参数： 0:停止 1 开始   (无效)
     *            返回值说明：
     *            -1 失败
     *             1 表示开始或者继续，并不表示链接建立成功
     */
    public native static int doorBellCloseVideo(int hd, int stop);

    /**
     * 打开门铃音频
     * @param hd句柄值
     * @param open    0:关闭、1:打开
     *            返回值说明：
     *            -1 失败
     *             1 表示开始或者继续
     */
    public native static int doorBellOpenAudio(int hd, int open);

    /**
     * 停止门铃音频
     * @param hd句柄值
     * @param close    参数：(无效)
     *            返回值说明：
     *            -1 失败
     *             1 表示开始或者继续，并不表示链接建立成功
     */
    public native static int doorBellCloseAudio(int hd, int close);

    /**
     * 打开门铃对讲
     * @param hd句柄值
     * @param open    参数：
     *            返回值说明：
     *            -1 失败
     *             1 表示开始或者继续，并不表示链接建立成功
     *             2 已setTalkCallback
     */
    public native static int doorBellOpenTalk(int hd, int open);

    /**
     * 停止门铃对讲
     * @param hd句柄值
     * @param close    参数：
     *            返回值说明：
     *            -1 失败
     *             1 表示开始或者继续，并不表示链接建立成功
     */
    public native static int doorBellCloseTalk(int hd, int close);
    
    /**
     * 门铃发送对讲数据
     * @param hd句柄值
     * @param data    音频帧
     *            返回值说明：
     *            -1 失败
     *             1 表示开始或者继续，并不表示链接建立成功
     */
    public native static int doorBellSendTalkData(int hd, byte[] data, int dataLen);
    
    /**
     *实时音视频获取
     * @param hd句柄值
     * @param action    0:v.raw 1:v.push 2:a.raw 3:a.push
     * @param frameData    帧数据(含:data,大小,音视频tag,pts时间戳,)
     * @param outFrameLen    帧数据长度
     * @param frameType    视频帧类型 0视频 1 音频
     * @return    1 表示开始或者继续，并不表示链接建立成功
     * 
     * <pre>
     * 需要先setCallback,返回帧数据参考FrameData结构体
     * 大帧方式
     * </pre>
     */
    public native static int doorBellGetStreamData(int hd, int action, FrameData frameData, IxteVexInteger outFrameLen,  int frameType);

    /**
     *视频或者音频单独获取
     * @param hd句柄值
     * @param action    0:v.raw 1:v.push 2:a.raw 3:a.push
     * @param frameData    帧数据(含:data,大小,音视频tag,pts时间戳,音视频帧标志)
     * @param outFrameLen    帧数据大小
     * @return    1 表示开始或者继续，并不表示链接建立成功
     * 
     * <pre>
     * 小帧方式
     * </pre>
     */
    public native static int doorBellGetRawStreamData(int hd, int action, FrameData frameData, IxteVexInteger outFrameLen);   
    
    /**
     * 开始录制音视频
     * @param hd句柄值
     * @param type    类型
     * @param netPath 路径参数 如："/ivylog/%T-%N.mp4",支持format参数,%N:名称，%T:时间
     * @return    1 表示开始或者继续，并不表示链接建立成功
     */
    public native static int doorBellStartRecord(int hd, int type, String netPath);

    /**
     * 停止录制视频
     * @param hd句柄值
     * @return    1 表示开始或者继续，并不表示链接建立成功
     */
    public native static int doorBellStopRecord(int hd);

    /**
     * 获取句柄状态,类型参考 getModel接口  FrameType| 解码类型 | 连接模式 | 摄像头属性 | 摄像头类型 |
     * @param hd句柄值
     * @return    1 表示开始或者继续，并不表示链接建立成功
     */
    public native static int doorBellCheckHandle(int hd);

    /**
     * 获取事件
     * @param hd句柄值
     * @param outEvent    事件
     * @return    1 表示成功并返回携带内容,0 失败
     */
    public native static int doorBellGetEvent(int hd, Event outEvent);

}
