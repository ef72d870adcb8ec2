/*
 * Binds a list of Player objects to rows of player_fragment_item in a RecyclerView, one row per
 * player. Each bind copies the player's fields into text views and loads the photo with Glide,
 * tied to the fragment's lifecycle. It also recolours the jersey number with the title text colour
 * from the structure's GrafixProperties, which is read once when the adapter is built.
 */
package com.evvevia.industries24h.players;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.smartisgrafix.GrafixProperties;

import java.util.List;

public class PlayerViewAdapter extends RecyclerView.Adapter<PlayerViewAdapter.PlayerViewHolder> {


    private Fragment fragment;
    private List<Player> playersList;
    private GrafixProperties grafixProperties;

    public PlayerViewAdapter(Fragment fragment, List<Player> playersList) {
        this.fragment = fragment;
        this.playersList = playersList;
        grafixProperties = MainApplication.getService().getData().getStructure().getGrafixProperties();
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root's layout params are not applied, and the next
        // line sets full width and content height explicitly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_fragment_item, null);

        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new PlayerViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(PlayerViewHolder holder, int position) {

        applyGrafixProperties(holder);

        Player player = playersList.get(position);


        holder.name.setText(player.name);
        holder.position.setText(player.position);
        holder.jerseyNumber.setText(String.valueOf(player.jerseyNumber));
        // If these fields are references, a null one shows as the text null rather than an empty
        // view.
        holder.dateOfBirth.setText(String.valueOf(player.dateOfBirth));
        holder.nationality.setText(String.valueOf(player.nationality));
        holder.contractUntil.setText(String.valueOf(player.contractUntil));

        // A null or empty URL gets the placeholder set directly, which also replaces a photo left
        // in a recycled holder.
        if (player.imageUrl != null && !player.imageUrl.equals("")) {
            // The placeholder shows while loading, and RESULT stores the cropped, decoded image in
            // the disk cache rather than the source.
            Glide.with(fragment).load(player.imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.player_placeholder)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.image);
        } else {
            holder.image.setImageDrawable(ContextCompat.getDrawable(fragment.getContext(),
                    R.drawable.player_placeholder));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rather than throwing.
        return (playersList == null || playersList.size() <= 0) ? 0 : playersList.size();
    }

    /**
     * Looks up each view once per holder, so bind calls avoid repeated findViewById.
     */
    class PlayerViewHolder extends RecyclerView.ViewHolder {

        LinearLayout backgroundRow;
        ImageView image;
        TextView name;
        TextView position;
        TextView jerseyNumber;
        TextView dateOfBirth;
        TextView nationality;
        TextView contractUntil;

        public PlayerViewHolder(View itemView) {
            super(itemView);

            backgroundRow = itemView.findViewById(R.id.background_row);

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            position = itemView.findViewById(R.id.position);
            jerseyNumber = itemView.findViewById(R.id.jerseyNumber);
            dateOfBirth = itemView.findViewById(R.id.dateOfBirth);
            nationality = itemView.findViewById(R.id.nationality);
            contractUntil = itemView.findViewById(R.id.contractUntil);
        }

    }


    private void applyGrafixProperties(PlayerViewHolder holder){

        holder.jerseyNumber.setTextColor(grafixProperties.getTitleTextColor());

    }

}
