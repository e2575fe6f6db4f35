// Stand-in for the uni-app host's main activity: it hands page results and permission answers on
// to the modules, as the host does.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class PandoraEntry extends Activity {
    public final List<UniModule> modules = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (UniModule module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
