/*
 * Shows a list of Horario records as swipeable rows and lets the user edit or delete each one.
 * getView builds a fresh row for every position, fills in the name, the location and an optional
 * rounded image, and then calls setListenersOnItemActionButtons to wire the row's edit and trash
 * buttons. Edit opens NovoHorarioActivity with the record id. Trash asks for confirmation, deletes
 * the record, removes it from horarioList and refreshes the list. The list given to the
 * constructor is also handed to ArrayAdapter, so the counts, lookups and removals here all act on
 * that same list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.sydatro.futebadequinta.ImageManager;
import com.sydatro.futebadequinta.Model.Horario;
import com.sydatro.futebadequinta.NovoHorarioActivity;
import com.sydatro.futebadequinta.R;

import java.util.List;

public class HorarioAdapter extends ArrayAdapter<Horario> {
    /**
     * Kept so getView can reach the layout inflater; the constructor takes an Activity, which also
     * serves as the context for the delete dialog.
     */
    private Context context;
    private List<Horario> horarioList;
    /**
     * Holds the SwipeLayout of whichever row was bound most recently, because every call to
     * setListenersOnItemActionButtons overwrites it.
     */
    private SwipeLayout swipe;

    public HorarioAdapter(Activity context, List<Horario> horarioList) {
        super(context, R.layout.horario_listview, horarioList);
        this.context = context;
        this.horarioList = horarioList;
    }

    @Override
    public int getCount() {
        // Read straight from the backing list, so a removal made in the delete handler shrinks the
        // list view once notifyDataSetChanged runs.
        return horarioList.size();
    }

    @Override
    public Horario getItem(int position) {
        return horarioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so after a deletion the rows below it take new ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Horario horario = horarioList.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so the listeners set
        // below belong only to this view.
        View view = inflater.inflate(R.layout.horario_listview, null);

        TextView textName = (TextView) view.findViewById(R.id.nome);
        // getNome() and getLocal() must not be null, because toUpperCase is called on them
        // directly.
        textName.setText(horario.getNome().toUpperCase());

        TextView textLocal = (TextView) view.findViewById(R.id.local);
        textLocal.setText(horario.getLocal().toUpperCase());
        ImageView imagem = (ImageView) view.findViewById(R.id.imageGoleiro);
        // Without a stored image the ImageView keeps whatever the layout defines; with one,
        // ImageManager converts it to a bitmap and rounds it.
        if (horario.getImagem() != null)
            imagem.setImageBitmap(ImageManager.getRoundedShape(ImageManager.convertToBitmap(horario.getImagem())));
        setListenersOnItemActionButtons(view, position);

        // This only makes ArrayAdapter's own add and remove calls refresh the view; the direct
        // list edit in the delete handler still needs its explicit notifyDataSetChanged.
        setNotifyOnChange(true);

        return view;
    }

    /**
     * position is captured as final, so each listener works on the index the row had when it was
     * bound.
     */
    protected void setListenersOnItemActionButtons(final View view, final int position) {
        swipe = (SwipeLayout) view.findViewById(R.id.swipe);
        swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipe.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Horario horario = getItem(position);
                Intent myIntent = new Intent(v.getContext(), NovoHorarioActivity.class);
                // The edit screen reads the "horarioId" extra to load this record.
                myIntent.putExtra("horarioId", horario.getId());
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
                                Horario horario = getItem(position);
                                if (horario != null) {
                                    horario.delete();
                                }
                                // Removal is by index, so position must still point at the item
                                // just deleted; notifyDataSetChanged then rebinds every row with
                                // its new position.
                                horarioList.remove(position);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("Não", null)
                        .show();
            }
        });
    }
}
