/*
 * Shows a list of Jogador records, using either the default row layout or one the caller passes
 * in. getView fills in the name, a hidden id and the quality label. When the layout has a presence
 * checkbox, it saves each toggle straight to the player. When the layout has a swipe container,
 * setListenersOnItemActionButtons wires edit, which opens NovoJogadorActivity, and confirmed
 * delete, which drops the player from the database and from playerList. Layouts without the
 * checkbox or the swipe simply skip those parts. playerList is the same list ArrayAdapter holds,
 * so removals here change the count and the positions of later rows.
 */
package com.sydatro.futebadequinta.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.sydatro.futebadequinta.Model.Jogador;
import com.sydatro.futebadequinta.NovoJogadorActivity;
import com.sydatro.futebadequinta.R;

import java.util.List;

public class JogadorAdapter extends ArrayAdapter<Jogador> {
    private Context context;
    private List<Jogador> playerList;
    private SwipeLayout swipe;
    /**
     * The row layout getView inflates; the two-argument constructor uses jogador_listview, while
     * the three-argument one lets the caller choose a layout that may leave out the checkbox or
     * the swipe.
     */
    private int resource;

    public JogadorAdapter(Activity context, List<Jogador> playerlist) {
        super(context, R.layout.jogador_listview, playerlist);
        this.context = context;
        this.playerList = playerlist;
        this.resource = R.layout.jogador_listview;
    }

    public JogadorAdapter(Activity context, List<Jogador> playerlist, int resource) {
        super(context, resource, playerlist);
        this.context = context;
        this.playerList = playerlist;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return playerList.size();
    }

    @Override
    public Jogador getItem(int position) {
        return playerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Jogador player = playerList.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(this.resource, null);

        TextView textName = (TextView) view.findViewById(R.id.nome);
        // getNome() must not be null, because it is upper-cased directly.
        textName.setText(player.getNome().toUpperCase());

        TextView textId = (TextView) view.findViewById(R.id.codigo);
        textId.setText(String.valueOf(player.getId()));
        // INVISIBLE keeps the id out of sight but still reserves its space in the row, unlike
        // GONE.
        textId.setVisibility(TextView.INVISIBLE);

        TextView textQuality = (TextView) view.findViewById(R.id.qualidade);
        textQuality.setText("Nível Técnico: " + player.getQualidade());

        final CheckBox check = (CheckBox) view.findViewById(R.id.presencaConfirmada);
        // Null when the chosen row layout has no presence checkbox, in which case presence is
        // neither shown nor editable.
        if (check != null) {
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The player is read from the tag, not from the enclosing scope, so the
                    // listener always acts on the object stored on this checkbox.
                    Jogador element = (Jogador) check.getTag();
                    element.setPresencaConfirmada(buttonView.isChecked());
                    element.save();
                }
            });
            // The tag must be set before setChecked. If the layout's default state differs from
            // the stored flag, for example unchecked on a present player, setChecked fires the
            // listener above, which reads the tag and saves true again.
            check.setTag(playerList.get(position));
            check.setChecked(player.isPresencaConfirmada());
        }

        ImageView imageGoalkeeper = (ImageView) view.findViewById(R.id.imageGoleiro);
        // The icon is only ever made visible here; for non-goalkeepers it keeps the visibility set
        // in the layout.
        if (player.isGoleiro()){
            imageGoalkeeper.setVisibility(ImageView.VISIBLE);
        }

        setListenersOnItemActionButtons(view, position);

        setNotifyOnChange(true);

        return view;
    }

    protected void setListenersOnItemActionButtons(final View view, final int position) {
        swipe = (SwipeLayout) view.findViewById(R.id.swipe);
        // Null for row layouts without a swipe container, and then the row has no edit or delete
        // actions.
        if (swipe != null){
            swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipe.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Jogador jogador = getItem(position);
                    Intent myIntent = new Intent(v.getContext(), NovoJogadorActivity.class);
                    // A non-zero "jogadorId" extra is what puts NovoJogadorActivity into edit
                    // mode.
                    myIntent.putExtra("jogadorId", jogador.getId());
                    v.getContext().startActivity(myIntent);
                }
            });
            swipe.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.msg_delete_title)
                            .setMessage(R.string.msg_delete)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Jogador jogador = getItem(position);
                                    if (jogador != null) {
                                        jogador.delete();
                                    }
                                    // This is an index-based removal, so position must still match
                                    // the deleted player; notifyDataSetChanged then rebinds every
                                    // row with its shifted position.
                                    playerList.remove(position);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("Não", null)
                            .show();
                }
            });
        }
    }
}
