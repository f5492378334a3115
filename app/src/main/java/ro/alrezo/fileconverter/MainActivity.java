package ro.alrezo.fileconverter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import ro.alrezo.fileconverter.data.HistoryStore;
import ro.alrezo.fileconverter.databinding.ActivityMainBinding;
import ro.alrezo.fileconverter.util.BatchTools;
import ro.alrezo.fileconverter.util.DocumentTools;
import ro.alrezo.fileconverter.util.FileUtils;
import ro.alrezo.fileconverter.util.ImageTools;
import ro.alrezo.fileconverter.util.OcrTools;
import ro.alrezo.fileconverter.util.PdfAdvancedTools;
import ro.alrezo.fileconverter.util.PdfTools;
import ro.alrezo.fileconverter.util.ScanEnhance;
import ro.alrezo.fileconverter.util.UltimatePdfTools;

/**
 * The home screen. Every tool runs one flow: the system picker, each picked Uri copied to the
 * cache, a dialog for the tool's values, the tool on the worker thread, its output under
 * FileUtils.getOutputDir with a name unique to the run, FileUtils.publish for each output,
 * HistoryStore.add, and the result or the error's message in txtStatus.
 */
public class MainActivity extends AppCompatActivity {
    /** Runs on the worker and returns the outputs; a note it appends is shown with the result. */
    interface Tool { List<File> run(StringBuilder note) throws Exception; }
    private static final String PDF="application/pdf", IMG="image/*", DOCX="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String[] ANGLES={"90°","180°","270°"};
    private ActivityMainBinding b; private final ExecutorService worker=Executors.newSingleThreadExecutor(); private Consumer<Intent> pending;
    @Override public void onCreate(Bundle s){super.onCreate(s); b=ActivityMainBinding.inflate(getLayoutInflater()); setContentView(b.getRoot()); PDFBoxResourceLoader.init(getApplicationContext());
        b.btnImageToPdf.setOnClickListener(v->pick(IMG,true,this::imagesToPdf));
        b.btnOrderedImages.setOnClickListener(v->pick(IMG,true,in->run("Imagini ordonate → PDF",n->one(ImageTools.orderedImagesToPdf(in,out(".pdf"))))));
        b.btnPdfToImage.setOnClickListener(v->pick(PDF,false,in->run("PDF → PNG",n->PdfTools.pdfToImages(in.get(0),dir()))));
        b.btnMergePdf.setOnClickListener(v->pick(PDF,true,in->run("Unire PDF",n->one(PdfTools.mergePdf(in,out(".pdf"))))));
        b.btnSplitPdf.setOnClickListener(v->pick(PDF,false,in->run("Împărțire PDF",n->PdfTools.splitPdf(in.get(0),dir()))));
        b.btnPdfToText.setOnClickListener(v->pick(PDF,false,in->run("PDF → text",n->one(PdfTools.pdfToText(in.get(0),out(".txt"))))));
        b.btnCompressPdf.setOnClickListener(v->pick(PDF,false,in->run("Comprimare PDF",n->one(ImageTools.compressRaster(in.get(0),out(".pdf"),110,0.6f)))));
        b.btnImageFormat.setOnClickListener(v->pick(IMG,true,in->choose("Format",new String[]{"JPG","PNG","WEBP"},w->run("Conversie imagini",n->{ List<String> errors=new ArrayList<>();
            List<File> done=BatchTools.convertImages(in,dir(),new Bitmap.CompressFormat[]{Bitmap.CompressFormat.JPEG,Bitmap.CompressFormat.PNG,Bitmap.CompressFormat.WEBP}[w],new String[]{".jpg",".png",".webp"}[w],errors);
            if(!errors.isEmpty()) n.append("\nEșuate:\n").append(String.join("\n",errors)); return done;}))));
        b.btnOcrImage.setOnClickListener(v->pick(IMG,false,in->run("OCR imagine",n->{ String t=OcrTools.imageToText(in.get(0)); runOnUiThread(()->info("Text recunoscut",t)); return one(write(t,out(".txt")));})));
        b.btnOcrPdf.setOnClickListener(v->pick(PDF,false,in->run("OCR PDF",n->one(write(OcrTools.pdfToTextOcr(in.get(0)),out(".txt"))))));
        b.btnProtectPdf.setOnClickListener(v->pick(PDF,false,in->form("Protejează PDF",new String[]{"Parola (minimum 6 caractere)"},x->run("Protejare PDF",n->one(PdfAdvancedTools.protect(in.get(0),out(".pdf"),x[0]))))));
        b.btnRotatePdf.setOnClickListener(v->pick(PDF,false,in->choose("Rotește cu",ANGLES,w->run("Rotire PDF",n->one(PdfAdvancedTools.rotate(in.get(0),out(".pdf"),90*(w+1)))))));
        b.btnExtractPdf.setOnClickListener(v->pick(PDF,false,in->form("Extrage pagini",new String[]{"Prima pagină","Ultima pagină"},x->run("Extragere pagini",n->one(PdfAdvancedTools.extractRange(in.get(0),out(".pdf"),Integer.parseInt(x[0].trim()),Integer.parseInt(x[1].trim())))))));
        b.btnWatermarkPdf.setOnClickListener(v->pick(PDF,false,in->form("Filigran",new String[]{"Textul filigranului"},x->run("Filigran PDF",n->one(PdfAdvancedTools.watermark(in.get(0),out(".pdf"),x[0]))))));
        b.btnPdfToZip.setOnClickListener(v->pick(PDF,true,in->run("Arhivă ZIP",n->one(PdfAdvancedTools.zipFiles(in,out(".zip"))))));
        b.btnPdfToWord.setOnClickListener(v->pick(PDF,false,this::pdfToWord));
        b.btnWordToPdf.setOnClickListener(v->pick(DOCX,false,this::wordToPdf));
        b.btnTextToPdf.setOnClickListener(v->form("Text → PDF",new String[]{"Scrie textul"},x->textToPdf(x[0])));
        b.btnScanCamera.setOnClickListener(v->scan());
        b.btnQuickConvert.setOnClickListener(v->pick("*/*",false,this::quickConvert));
        b.btnHistory.setOnClickListener(v->info("Istoric conversii",HistoryStore.get(this)));
        b.btnMenu.setOnClickListener(v->menu()); }

    private void imagesToPdf(List<File> in){run("Imagini → PDF",n->one(PdfTools.imagesToPdf(in,out(".pdf"))));}
    private void pdfToWord(List<File> in){run("PDF → Word",n->one(DocumentTools.pdfToDocx(in.get(0),out(".docx"))));}
    private void wordToPdf(List<File> in){run("Word → PDF",n->one(DocumentTools.docxToPdf(in.get(0),out(".pdf"))));}
    private void textToPdf(String text){run("Text → PDF",n->one(DocumentTools.textToPdf(text,out(".pdf"))));}
    /** The type is told by the extension that copyUriToCache kept from the picked file's name. */
    private void quickConvert(List<File> in){String n=in.get(0).getName().toLowerCase(Locale.ROOT);
        if(n.matches(".*\\.(jpe?g|png|webp|bmp|gif)")) imagesToPdf(in); else if(n.endsWith(".pdf")) pdfToWord(in); else if(n.endsWith(".docx")) wordToPdf(in);
        else if(n.endsWith(".txt")) run("Text → PDF",x->one(DocumentTools.textToPdf(new String(Files.readAllBytes(in.get(0).toPath()),StandardCharsets.UTF_8),out(".pdf"))));
        else status("Tip de fișier neacceptat. Alege o imagine, un PDF, un document Word sau un fișier text.");}
    /** The camera app writes the photo to a cache file that it reaches through the FileProvider. */
    private void scan(){File photo=new File(getCacheDir(),"camera_"+System.nanoTime()+".jpg"); Uri u=FileProvider.getUriForFile(this,getPackageName()+".fileprovider",photo);
        Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,u).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(i,d->choose("Scanare",new String[]{"Color","Alb-negru"},w->run("Scanare",n->{File clean=ScanEnhance.enhance(photo,new File(getCacheDir(),"scan_"+System.nanoTime()+".jpg"),2400,w==1); return one(ImageTools.orderedImagesToPdf(one(clean),out(".pdf")));})));}

    private void menu(){new AlertDialog.Builder(this).setTitle("Meniu").setItems(new String[]{"Documentele mele","Alege folderul de export","Numerotează paginile PDF","Adnotează o pagină PDF","Semnează PDF cu o imagine","Deblochează PDF cu parola","Completează formular PDF","Rotește o imagine"},(d,w)->{
        if(w==0) startActivity(new Intent(this,FilesActivity.class));
        else if(w==1) start(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),r->{ Uri u=r.getData(); if(u==null)return; getContentResolver().takePersistableUriPermission(u,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getSharedPreferences("prefs",MODE_PRIVATE).edit().putString("output_uri",u.toString()).apply(); status("Folder de export ales: rezultatele se copiază și acolo.");});
        else if(w==2) pick(PDF,false,in->run("Numerotare pagini",n->one(UltimatePdfTools.addPageNumbers(in.get(0),out(".pdf")))));
        else if(w==3) pick(PDF,false,in->form("Adnotare",new String[]{"Textul","Pagina"},x->run("Adnotare PDF",n->one(UltimatePdfTools.annotate(in.get(0),out(".pdf"),x[0],Integer.parseInt(x[1].trim()))))));
        else if(w==4) pick(PDF,false,in->pick(IMG,false,sig->form("Semnătură",new String[]{"Pagina"},x->run("Semnare PDF",n->one(UltimatePdfTools.signWithImage(in.get(0),sig.get(0),out(".pdf"),Integer.parseInt(x[0].trim())))))));
        else if(w==5) pick(PDF,false,in->form("Deblocare",new String[]{"Parola PDF-ului"},x->run("Deblocare PDF",n->one(UltimatePdfTools.unlock(in.get(0),out(".pdf"),x[0])))));
        else if(w==6) pick(PDF,false,this::fillForm);
        else pick(IMG,false,in->choose("Rotește cu",ANGLES,a->run("Rotire imagine",n->one(ImageTools.rotate(in.get(0),out(".jpg"),90*(a+1))))));
    }).show();}
    private void fillForm(List<File> in){List<String> names; try{names=UltimatePdfTools.getTextFieldNames(in.get(0));}catch(Exception e){status("Eroare: "+e.getMessage()); return;}
        if(names.isEmpty()){status("PDF-ul nu are câmpuri text de completat."); return;}
        form("Completează formularul",names.toArray(new String[0]),x->{ Map<String,String> values=new LinkedHashMap<>(); for(int k=0;k<x.length;k++) values.put(names.get(k),x[k]);
            run("Completare formular",n->one(UltimatePdfTools.fillTextFields(in.get(0),out(".pdf"),values)));});}

    /** Opens the system picker; each picked Uri is copied to the cache before then runs. */
    private void pick(String mime,boolean many,Consumer<List<File>> then){Intent i=new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mime).putExtra(Intent.EXTRA_ALLOW_MULTIPLE,many);
        start(i,d->{ List<Uri> uris=new ArrayList<>(); ClipData c=d.getClipData(); if(c!=null) for(int k=0;k<c.getItemCount();k++) uris.add(c.getItemAt(k).getUri()); else if(d.getData()!=null) uris.add(d.getData());
            List<File> files=new ArrayList<>(); try{ for(Uri u:uris) files.add(FileUtils.copyUriToCache(this,u,"in_"+System.nanoTime())); }catch(Exception e){status("Eroare: "+e.getMessage()); return;}
            if(!files.isEmpty()) then.accept(files);});}
    private void start(Intent i,Consumer<Intent> then){pending=then; startActivityForResult(i,1);}
    @Override protected void onActivityResult(int req,int res,Intent d){super.onActivityResult(req,res,d); Consumer<Intent> p=pending; pending=null; if(req==1&&res==RESULT_OK&&p!=null) p.accept(d==null?new Intent():d);}

    /** The shared end of every tool: worker, publish, history and status. */
    private void run(String what,Tool tool){status(what+": se procesează…"); worker.execute(()->{ StringBuilder note=new StringBuilder(); String msg;
        try{ List<File> files=tool.run(note); String dir=FileUtils.getOutputDir(this).getPath()+File.separator; List<String> names=new ArrayList<>(); int exported=0;
            for(File f:files){ if(FileUtils.publish(this,f)!=null) exported++; names.add(f.getPath().replace(dir,"")); }
            HistoryStore.add(this,what+" → "+String.join(", ",names)); msg=what+": gata ✔\n"+String.join("\n",names)+(exported>0?"\nCopiat și în folderul de export.":"")+note;
        }catch(Throwable e){msg=what+": eroare – "+e.getMessage();}
        String m=msg; runOnUiThread(()->status(m));});}
    /** A name unique to the run, in the output folder. */
    private File out(String ext){return new File(FileUtils.getOutputDir(this),"AlreZo_"+new SimpleDateFormat("yyyyMMdd_HHmmss_SSS",Locale.ROOT).format(new Date())+ext);}
    private File dir(){File d=out(""); if(!d.mkdirs()) throw new IllegalStateException("Nu pot crea folderul"); return d;}
    private static List<File> one(File f){return Collections.singletonList(f);}
    private static File write(String text,File f)throws Exception{Files.write(f.toPath(),text.getBytes(StandardCharsets.UTF_8)); return f;}

    private void form(String title,String[] hints,Consumer<String[]> then){LinearLayout l=new LinearLayout(this); l.setOrientation(LinearLayout.VERTICAL); EditText[] e=new EditText[hints.length];
        for(int k=0;k<hints.length;k++){e[k]=new EditText(this); e[k].setHint(hints[k]); l.addView(e[k]);}
        new AlertDialog.Builder(this).setTitle(title).setView(l).setPositiveButton("OK",(d,w)->{String[] v=new String[e.length]; for(int k=0;k<e.length;k++) v[k]=e[k].getText().toString(); then.accept(v);}).setNegativeButton("Anulează",null).show();}
    private void choose(String title,String[] items,IntConsumer then){new AlertDialog.Builder(this).setTitle(title).setItems(items,(d,w)->then.accept(w)).show();}
    private void info(String title,String msg){new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("OK",null).show();}
    private void status(String s){b.txtStatus.setText(s);}
}
