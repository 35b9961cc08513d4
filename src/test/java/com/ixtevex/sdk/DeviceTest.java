/*
 * Base class for the device tests. Before each test it creates a handle to a fixed local device,
 * requires that login succeeds and makes a fresh temp directory. After each test it destroys the
 * handle.
 */
package com.ixtevex.sdk;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;

/** 测试基类: 每个测试登录stubs/network.txt中的Garden, 并有一个临时目录 */
public abstract class DeviceTest
{
    int hd;
    File dir;

    @Before
    public void login() throws Exception
    {
        hd = SessionTest.open("127.0.0.21", 88, "admin", "gard3n");
        assertEquals(Result.OK, IxteVexSdkJni.login(hd, 0xFF));
        dir = Files.createTempDirectory("ixtevex").toFile();
    }

    @After
    public void destroy()
    {
        IxteVexSdkJni.destroy(hd);
    }
}
