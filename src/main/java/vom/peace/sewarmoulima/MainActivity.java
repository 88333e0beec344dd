/*
 * The launch screen fills the pager with the drawables from Util. On the choose button it starts
 * addnametoimage with the index of the page on view.
 */
package vom.peace.sewarmoulima;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The start: swipe through the pictures and pick the shown one to put a name on it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new CustomSwipeAdapter(this, new Util().mThumbIds));
        findViewById(R.id.choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, addnametoimage.class);
                // The index travels as a string under "POS", so the second page sends "1" and the
                // receiver has to parse it back to a number.
                intent.putExtra("POS", String.valueOf(viewPager.getCurrentItem()));
                startActivity(intent);
            }
        });
    }
}
