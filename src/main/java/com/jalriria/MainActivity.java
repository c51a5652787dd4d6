package com.jalriria;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalriria.fragment.ConvenientPeopleFragment;
import com.jalriria.fragment.HomeFragment;
import com.jalriria.fragment.MineFragment;
import com.jalriria.fragment.TradeFragment;

/**
 * The launcher: a bottom bar of four tabs. A tab tap detaches the shown tab and attaches the other,
 * so only one tab's views are in the window (the fragments find their views through this activity),
 * while each fragment stays attached to the activity for its answers that arrive late.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Fragment[] fragments = {new HomeFragment(), new TradeFragment(), new ConvenientPeopleFragment(), new MineFragment()};
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_trade),
                (TextView) findViewById(R.id.tab_convenient), (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        show(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                show(i);
            }
        }
    }

    private void show(int index) {
        if (index == current) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.detach(fragments[current]);
        }
        if (fragments[index].isDetached()) {
            transaction.attach(fragments[index]);
        } else {
            transaction.add(R.id.container, fragments[index]);
        }
        transaction.commit();
        current = index;
    }
}
