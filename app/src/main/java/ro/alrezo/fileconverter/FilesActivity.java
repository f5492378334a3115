/*
 * Lists the app's output folder as tappable buttons, newest first, and narrows the list by a
 * case-insensitive name search. `refresh` reads the folder once into the shared `files` array,
 * sorts it and calls `draw`, while `draw` only rebuilds buttons from that array, so typing filters
 * without touching the disk. Tapping a folder shows its path, and tapping a file opens an action
 * dialog whose rename and delete handlers call `refresh` to reload. `onCreate` must assign
 * `search` before calling `refresh`, because `refresh` reads its text.
 */
package ro.alrezo.fileconverter;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import ro.alrezo.fileconverter.util.FileUtils;

public class FilesActivity extends AppCompatActivity {
    /**
     * `files` holds the last listing that `draw` filters; starting as an empty array lets `draw`
     * iterate it without a null check.
     */
    private LinearLayout list; private EditText search; private File[] files = new File[0];
    @Override public void onCreate(Bundle b){super.onCreate(b); LinearLayout root=new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setPadding(20,20,20,20);
        TextView t=new TextView(this); t.setText("Documentele mele • AlreZo"); t.setTextSize(23); root.addView(t);
        search=new EditText(this); search.setSingleLine(true); search.setHint("Caută după nume"); root.addView(search);
        ScrollView sc=new ScrollView(this); list=new LinearLayout(this); list.setOrientation(LinearLayout.VERTICAL); sc.addView(list); root.addView(sc); setContentView(root);
        // Only `onTextChanged` acts: each edit redraws from the cached listing with the full
        // current text.
        search.addTextChangedListener(new TextWatcher(){public void beforeTextChanged(CharSequence s,int a,int c,int d){} public void onTextChanged(CharSequence s,int a,int c,int d){draw(s.toString());} public void afterTextChanged(Editable s){}});
        refresh(); }

    /**
     * `listFiles` returns null when the folder is missing or unreadable, so it is replaced by an
     * empty array. The comparator puts `y` before `x`, giving newest first: times 200 and 100 sort
     * as 200, 100. Redrawing with the current query keeps the filter after a rename or delete.
     */
    private void refresh(){files=FileUtils.getOutputDir(this).listFiles(); if(files==null)files=new File[0]; Arrays.sort(files,(x,y)->Long.compare(y.lastModified(),x.lastModified())); draw(search.getText().toString());}
    /**
     * Both sides are lowercased with `Locale.ROOT` so matching does not depend on the device
     * language; an empty query matches every name. `n` counts the shown entries for the
     * empty-result message.
     */
    private void draw(String q){list.removeAllViews(); int n=0; for(File f:files){ if(!f.getName().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))continue; n++;
            // The size uses truncating integer division, so 1500 bytes shows as 1 KB and anything
            // under 1024 bytes as 0 KB; folders show no size. Each click lambda captures its own
            // `f`.
            Button b=new Button(this); b.setAllCaps(false); b.setText((f.isDirectory()?"📁 ":"📄 ")+f.getName()+(f.isFile()?" • "+(f.length()/1024)+" KB":"")); b.setOnClickListener(v->{ if(f.isDirectory()) showInfo("Folder", f.getAbsolutePath()); else options(f);}); list.addView(b);} if(n==0){TextView t=new TextView(this);t.setText("Niciun fișier găsit.");list.addView(t);} }
    /**
     * A null listener on OK just dismisses the dialog.
     */
    private void showInfo(String title,String msg){new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("OK",null).show();}
    /**
     * Item indexes are 0 open, 1 share, 2 rename, 3 delete. Rename rejects empty names,
     * separators, "." and "..", so the target stays in the same folder, and a name that another
     * file there already has. Delete acts only on regular files. Both refresh even after a
     * failure.
     */
    private void options(File f){new AlertDialog.Builder(this).setTitle(f.getName()).setItems(new String[]{"Deschide","Distribuie","Redenumește","Șterge"},(d,w)->{
        // Open and share both build a content URI through the FileProvider whose authority is the
        // package name plus ".fileprovider". The read-grant flag lets the chosen app read that
        // URI, and share also puts it in `EXTRA_STREAM`. A failure to start the chooser shows the
        // exception message instead of crashing.
        if(w==0||w==1){ Uri u=FileProvider.getUriForFile(this,getPackageName()+".fileprovider",f); Intent i=new Intent(w==0?Intent.ACTION_VIEW:Intent.ACTION_SEND); i.setDataAndType(u,guessMime(f)); if(w==1)i.putExtra(Intent.EXTRA_STREAM,u); i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); String chooserTitle=w==0?"Deschide cu":"Distribuie"; try{startActivity(Intent.createChooser(i,chooserTitle));}catch(Exception e){showInfo("Nu există aplicație compatibilă", e.getMessage());} }
        else if(w==2){ EditText e=new EditText(this); e.setText(f.getName()); new AlertDialog.Builder(this).setTitle("Redenumește").setView(e).setPositiveButton("Salvează",(dialog,x)->{ String n=e.getText().toString().trim(); if(n.isEmpty()||n.contains("/")||n.contains("\\")||n.equals(".")||n.equals("..")){showInfo("Nume invalid","Folosește un nume simplu."); return;} File t=new File(f.getParentFile(),n); if(t.exists()&&!n.equals(f.getName())){showInfo("Nume ocupat","Există deja un fișier cu acest nume."); return;} if(!f.renameTo(t)) showInfo("Eroare","Redenumirea a eșuat"); refresh();}).setNegativeButton("Anulează",null).show(); }
        else{ new AlertDialog.Builder(this).setTitle("Șterge definitiv?").setMessage(f.getName()).setPositiveButton("Șterge",(dialog,x)->{ if(f.isFile() && !f.delete()) showInfo("Eroare","Ștergerea a eșuat"); refresh();}).setNegativeButton("Renunță",null).show();}
    }).show();}
    private String guessMime(File f){String n=f.getName().toLowerCase(Locale.ROOT); if(n.endsWith(".pdf"))return"application/pdf"; if(n.endsWith(".docx"))return"application/vnd.openxmlformats-officedocument.wordprocessingml.document"; if(n.endsWith(".png"))return"image/png"; if(n.endsWith(".jpg"))return"image/jpeg"; if(n.endsWith(".zip"))return"application/zip"; return"*/*";}
}
