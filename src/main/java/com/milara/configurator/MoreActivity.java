/*
 * Builds two cards, each with a hex color, a label string, an icon and an explicit intent for its
 * screen, shows them through MenuAdapter, and starts a card's intent when it is tapped.
 */
package com.milara.configurator;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The more tile: cards that open the share and PayPal screens.
 */
public class MoreActivity extends AppCompatActivity implements MenuAdapter.OnMenuClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ArrayList<ThemeItem> items = new ArrayList<>();
        // Intents are made with this activity as context, so no extra task flag is needed when
        // they start.
        items.add(new ThemeItem("#3F51B5", getString(R.string.more_share), R.drawable.ic_more, new Intent(this, ShareCodeActivity.class)));
        items.add(new ThemeItem("#009688", getString(R.string.more_paypal), R.drawable.tools, new Intent(this, PayPalPaymentActivity.class)));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MenuAdapter(this, items, this));
    }

    @Override
    public void onItemClick(int pos, Intent intent) {
        startActivity(intent);
    }
}
