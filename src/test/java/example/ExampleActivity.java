/*
 * On each resume, logs the MAIN screen and then a viewed goods on the GOODS screen, the event that
 * ExampleRun's back end stub answers with a popup campaign.
 */
package example;

import android.app.Activity;

import io.zalvitra.message.csap.Zalvitra;
import io.zalvitra.message.csap.models.Goods;

/**
 * The example screen: logs itself and a viewed goods.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        Zalvitra.getInstance().setScreenData(this, "MAIN");
        Zalvitra.getInstance().setViewGoods(this, new Goods("G1", "Running shoes", "https://shop.example.com/g1.png"), "GOODS");
    }
}
