/*
 * An entry screen that is just a PlainInfoActivity with a fixed title string.
 */
package shix.cf.camera.wxapi;

import com.elneren.shixipc.activity.PlainInfoActivity;

/** WeChat entry screen (plain). */
public class WXEntryActivity extends PlainInfoActivity {
    public WXEntryActivity() {
        super("微信服务");
    }
}
