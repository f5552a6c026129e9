/*
 * Loads the bookmarked sessions from the shared Realm once, in onCreate, and shows each request
 * string as a RecyclerView row. Tapping a row puts that string in the result intent and leaves
 * through onBackPressed. The caller therefore gets RESULT_OK with the extra only when a row was
 * chosen.
 */
package com.jalvoto.pronounce.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvoto.pronounce.PronounceApp;
import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.activities.reveal.RevealActivity;
import com.jalvoto.pronounce.model.PronounceSession;

import io.realm.Sort;

import java.util.List;

/**
 * Bookmarks screen, opened from MainAppActivity with request code 3. Lists the bookmarked sessions,
 * newest first; choosing one returns it as FAVOURITE_STRING and closes the screen.
 */
public class FavouritesActivity extends RevealActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only records with favourite true are fetched, so history entries never appear here. With
        // no bookmarks the list is empty and nothing can be returned.
        List<PronounceSession> favourites = PronounceApp.getRealm()
                .where(PronounceSession.class)
                .equalTo("favourite", true)
                .sort("modificationDate", Sort.DESCENDING).findAll();

        RecyclerView recyclerView = findViewById(R.id.favouritesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                // ViewHolder is abstract, which is why an empty anonymous subclass is used.
                // Inflating with attachToRoot false leaves adding the row to the RecyclerView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                String requestString = favourites.get(position).getRequestString();
                ((TextView) holder.itemView.findViewById(R.id.sessionString)).setText(requestString);
                // The listener is set again on every bind, so a recycled row always returns the
                // string of the position it now shows.
                holder.itemView.setOnClickListener(view -> chooseFavourite(requestString));
            }

            @Override
            public int getItemCount()
            {
                return favourites.size();
            }
        });
    }

    private void chooseFavourite(String requestString)
    {
        setResult(RESULT_OK, new Intent().putExtra("FAVOURITE_STRING", requestString));
        // Closes with the reveal, the way back does.
        onBackPressed();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_favourites;
    }
}
