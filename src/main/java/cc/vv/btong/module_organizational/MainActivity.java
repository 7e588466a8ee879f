/*
 * Bare activity whose onCreate only runs the superclass setup and sets no layout.
 */
package cc.vv.btong.module_organizational;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
