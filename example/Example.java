/*
 * Initialises the SDK and discovers devices on the local network, printing up to 16 of them. It
 * then logs in to the first device found, prints its model and SDK version, and finally logs out
 * and destroys the handle.
 */
import com.ixtevex.sdk.*;

/** 示例: 搜索局域网设备, 登录第一台, 打印型号 */
public class Example
{
    public static void main(String[] args)
    {
        IxteVexSdkJni.init();
        System.out.println("SDK " + IxteVexSdkJni.version());
        DiscoveryNode[] nodes = new DiscoveryNode[16];
        // discovery writes at most nodes.length entries and returns the count it wrote, so only
        // indices below n are read and the remaining slots stay null.
        int n = IxteVexSdkJni.discovery(nodes, nodes.length);
        for (int i = 0; i < n; i++)
        {
            System.out.println("found " + nodes[i].uid + " " + nodes[i].name + " " + nodes[i].ip + ":" + nodes[i].port);
        }
        if (n == 0)
        {
            return;
        }
        Url url = new Url();
        url.url = nodes[0].ip;
        url.port = nodes[0].port;
        String pwd = args.length > 0 ? args[0] : "gard3n";
        int hd = IxteVexSdkJni.create(url, "", "admin", pwd, "", ConnectionType.CONNECTION_URL);
        int result = IxteVexSdkJni.login(hd, 0xFF);
        System.out.println("login " + nodes[0].name + ": " + result);
        IxteVexInteger model = new IxteVexInteger();
        if (result == Result.OK && IxteVexSdkJni.getModel(hd, model, 0xFF) == Result.OK)
        {
            // The model int packs two fields, for example 0x00030001 prints devType 3 and
            // decodeFormat 1.
            System.out.println("devType " + (model.value >> 16) + ", decodeFormat " + (model.value & 0xFFFF)
                + ", devSdkVer " + IxteVexSdkJni.devSdkVer(hd));
        }
        IxteVexSdkJni.logout(hd);
        IxteVexSdkJni.destroy(hd);
    }
}
