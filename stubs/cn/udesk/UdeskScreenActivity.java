package cn.udesk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Udesk SDK's chat and help-centre screens: it shows which screen it is and what
 * the config holds.
 */
public class UdeskScreenActivity extends Activity {

    public static final String EXTRA_SCREEN = "screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(getIntent().getStringExtra(EXTRA_SCREEN));
        setContentView(text);
    }
}
