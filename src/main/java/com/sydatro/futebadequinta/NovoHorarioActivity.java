/*
 * Form to create or edit a horario with its name, place, modalidade, players per team and image.
 * Without a horarioId extra it fills a new record; with one, it loads that record into the form
 * and hides the keep-open box. The image comes from the camera or the gallery through a dialog.
 * onActivityResult decodes the chosen file and shows a rounded copy, and salvarHorario reads that
 * bitmap back from the ImageView, stores it as Base64 and saves it with the fields. The keep-open
 * box writes straight to the shared configuration; after saving a new record with it ticked, the
 * form recreates itself blank for another entry.
 */
package com.sydatro.futebadequinta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.sydatro.futebadequinta.Model.Configuracao;
import com.sydatro.futebadequinta.Model.Horario;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class NovoHorarioActivity extends Activity {

    private EditText horarioName;
    private EditText local;
    private Spinner modalidade;
    private EditText qtdJogadoresEquipe;
    private CheckBox keepOpen;
    private Button imageUpload;
    private ImageView mImageView;
    private Bitmap bitmap;
    /**
     * Replaced by the loaded record in edit mode, so save updates that record instead of inserting
     * a new one.
     */
    private Horario horario = new Horario();
    private boolean isEditing = false;
    /**
     * Remains false until the spinner's first selection callback, which the listener uses to tell
     * setup apart from a user choice.
     */
    private boolean modalidadeChanged = false;
    Configuracao config;

    private Uri mImageCaptureUri;
    private String path = "";
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;

    /**
     * Re-reads the configuration so a change made in ConfiguracaoActivity shows on return. In edit
     * mode the box is hidden and the save handler checks isEditing first, so this reset has no
     * effect there.
     */
    @Override
    protected void onResume() {
        super.onResume();

        config = Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO);
        keepOpen.setChecked(config.isInclusaoContinua());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novo_horario);

        bitmap = null;
        path = "";

        config = Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO);


        horarioName = (EditText) findViewById(R.id.horarioName);
        local = (EditText) findViewById(R.id.local);
        qtdJogadoresEquipe = (EditText) findViewById(R.id.qtdJogadoresEquipe);

        modalidade = (Spinner) findViewById(R.id.modalidade);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(NovoHorarioActivity.this, R.array.modalidades, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modalidade.setAdapter(adapter);
        // This default matches the first modalidade entry, which the switch below maps the same way.
        qtdJogadoresEquipe.setText(String.valueOf(Horario.QTD_JOGADORES_FUTEBOL));
        modalidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // the first selection comes from the initial setup and keeps the current quantity
                if(modalidadeChanged) {
                    // For an ArrayAdapter the item id equals its position, so the modalidade
                    // constants are spinner positions, the same value salvarHorario stores.
                    switch ((int) id) {
                        case Horario.MODALIDADE_FUTEBOL:
                            qtdJogadoresEquipe.setText(String.valueOf(Horario.QTD_JOGADORES_FUTEBOL));
                            break;
                        case Horario.MODALIDADE_FUTEBOL_SOCIETY:
                            qtdJogadoresEquipe.setText(String.valueOf(Horario.QTD_JOGADORES_FUTEBOL_SOCIETY));
                            break;
                        case Horario.MODALIDADE_FUTSAL:
                            qtdJogadoresEquipe.setText(String.valueOf(Horario.QTD_JOGADORES_FUTSAL));
                            break;
                    }
                }
                // In edit mode this also keeps the quantity loaded from the record when the first
                // selection callback fires.
                modalidadeChanged = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        imageUpload = (Button)findViewById(R.id.imageUpload);
        setImagePicker();

        keepOpen = (CheckBox) findViewById(R.id.keepOpen);
        keepOpen.setChecked(config.isInclusaoContinua());
        keepOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes at once, without waiting for save, so the choice persists even if the
                // form is cancelled.
                config.setInclusaoContinua(keepOpen.isChecked());
                config.save();
            }
        });

        Intent myIntent = getIntent();
        long horarioId = myIntent.getLongExtra("horarioId", 0);

        if (horarioId != 0) {
            isEditing = true;
            // INVISIBLE still keeps the box's space in the layout.
            keepOpen.setVisibility(View.INVISIBLE);
            keepOpen.setChecked(false);
            setTitle(R.string.title_edit);
            horario = Horario.findById(Horario.class, horarioId);
            setModelToView(horario);
        }
    }

    private void setModelToView(Horario horario) {
        horarioName.setText(horario.getNome());
        local.setText(horario.getLocal());
        // The stored modalidade is used as the spinner position, matching what salvarHorario
        // stores.
        modalidade.setSelection(horario.getModalidade());
        qtdJogadoresEquipe.setText(String.valueOf(horario.getQtdJogadoresEquipe()));
        // The stored Base64 image is decoded and shown in the same rounded form that a newly
        // picked picture gets.
        mImageView.setImageBitmap(ImageManager.getRoundedShape(ImageManager.convertToBitmap(horario.getImagem())));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_novo_horario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            case R.id.action_save:

                // A new record saved with keep-open ticked gives a blank form through recreate;
                // any other successful save closes the screen. A failed check leaves the form open
                // with a toast.
                boolean salvou = salvarHorario();
                if (salvou && keepOpen.isChecked() && !isEditing) {
                    recreate();
                } else if (salvou && isEditing) {
                    finish();
                } else if (salvou) {
                    finish();
                }
                break;
            case R.id.action_cancel:
                // close the activity
                finish();
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, ConfiguracaoActivity.class);
                this.startActivity(intent);
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    public boolean salvarHorario() {
        boolean success = false;

        // Checks that the name is non-empty and the per-team quantity is present and at least 3;
        // either failure shows a toast and nothing is saved.
        if (horarioName.getText().toString().isEmpty()) {
            Toast.makeText(NovoHorarioActivity.this, R.string.error_empty_name, Toast.LENGTH_LONG).show();
        } else if (qtdJogadoresEquipe.getText().toString().isEmpty() || Integer.parseInt(qtdJogadoresEquipe.getText().toString()) < 3) {
            Toast.makeText(NovoHorarioActivity.this, R.string.error_empty_quantidade, Toast.LENGTH_LONG).show();
        } else {
            horario.setNome(horarioName.getText().toString());
            horario.setLocal(local.getText().toString());
            horario.setModalidade(modalidade.getSelectedItemPosition());
            horario.setQtdJogadoresEquipe(Integer.parseInt(qtdJogadoresEquipe.getText().toString()));
            // Saves whatever the ImageView currently shows: the rounded pick, the loaded image, or
            // the layout's default drawable.
            Bitmap bitmapTeste = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
            horario.setImagem(ImageManager.convertToBase64(bitmapTeste));
            horario.save();
            setContentView( R.layout.novo_horario);
            success = true;
        }

        return success;
    }

    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Item 0 of the dialog opens the camera and the other item the gallery; both report back
     * through onActivityResult.
     */
    protected void setImagePicker() {
        final String [] items = new String [] {"Camera", "SD Card"};
        ArrayAdapter<String> adapter  = new ArrayAdapter<String> (this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Selecionar Imagem");
        builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int item ) { //pick from camera
                if (item == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The timestamped name gives each capture its own file in external storage;
                    // its URI is kept for onActivityResult to read.
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

                    mImageCaptureUri = Uri.fromFile(file);

                    try {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        intent.putExtra("return-data", true);

                        startActivityForResult(intent, PICK_FROM_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(NovoHorarioActivity.this, R.string.error_camera, Toast.LENGTH_LONG).show();
                    }

                    dialog.cancel();
                } else { //pick from file
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Selecione a Imagem"), PICK_FROM_FILE);
                }
            }
        } );

        final AlertDialog dialog = builder.create();

        // The ImageView is bound here, so this method must run before setModelToView or
        // onActivityResult touch mImageView, as onCreate's order ensures.
        mImageView = (ImageView)findViewById(R.id.imageView);
        // Starts from the layout's default picture until a pick replaces it.
        bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

    }

    // The camera's file URI outlives this instance when Android recreates the form meanwhile.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onRestoreInstanceState, so the camera branch of onActivityResult can still
        // find the file after a recreation.
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the current image as it is.
        if (resultCode != RESULT_OK) return;
        if (requestCode == PICK_FROM_FILE) {
            // Image was picked from a file
            mImageCaptureUri = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            String filePath = mImageCaptureUri.getPath();
            Cursor cursor = getContentResolver().query(mImageCaptureUri,
                    filePathColumn, null, null, null);
            if (cursor == null) return;
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
            bitmap = BitmapFactory.decodeFile(path);
            cursor.close();

        } else {
            // Image was taken from camera
            path = mImageCaptureUri.getPath();
            bitmap = BitmapFactory.decodeFile(path);
        }
        // A file that can't be read leaves the image unchanged too.
        if (bitmap == null) return;
        // The rounded copy shown here is what salvarHorario later stores.
        mImageView.setImageBitmap(ImageManager.getRoundedShape(bitmap));
    }
}
