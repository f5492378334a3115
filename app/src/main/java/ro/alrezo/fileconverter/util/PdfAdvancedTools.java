/*
 * Applies single PDF edits with PDFBox: password encryption, page rotation, page-range extraction
 * and a text watermark. Each edit loads the input, changes it and saves it to output inside
 * try-with-resources, so the documents are closed on every path. zipFiles separately bundles files
 * into one archive. Arguments are checked before any work, and bad input is reported as
 * IOException with a message for the user.
 */
package ro.alrezo.fileconverter.util;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PdfAdvancedTools {
    private PdfAdvancedTools() {}

    public static File protect(File input, File output, String password) throws IOException {
        if (password == null || password.length() < 6) {
            throw new IOException("Parola trebuie să aibă minimum 6 caractere.");
        }
        try (PDDocument document = PDDocument.load(input)) {
            // The owner password is random and is never returned, so only the user password given
            // here can open the file; the default AccessPermission grants every permission once
            // the file is opened.
            String owner = UUID.randomUUID().toString() + UUID.randomUUID();
            StandardProtectionPolicy policy = new StandardProtectionPolicy(
                    owner, password, new AccessPermission());
            policy.setEncryptionKeyLength(128);
            document.protect(policy);
            document.save(output);
        }
        return output;
    }

    public static File rotate(File input, File output, int degrees) throws IOException {
        if (degrees != 90 && degrees != 180 && degrees != 270) {
            throw new IOException("Unghi invalid.");
        }
        try (PDDocument document = PDDocument.load(input)) {
            if (document.isEncrypted()) {
                throw new IOException("Deschide un PDF neprotejat.");
            }
            for (PDPage page : document.getPages()) {
                // The new rotation is added to the existing rotation modulo 360. For example, a
                // page already at 270 that is turned by 180 ends at 90.
                page.setRotation((page.getRotation() + degrees) % 360);
            }
            document.save(output);
        }
        return output;
    }

    public static File extractRange(File input, File output, int first, int last)
            throws IOException {
        try (PDDocument source = PDDocument.load(input);
             PDDocument target = new PDDocument()) {
            int count = source.getNumberOfPages();
            // first and last are 1-based and inclusive; for example, 2 to 4 on a 10-page file
            // imports page indexes 1, 2 and 3.
            if (first < 1 || last < first || last > count) {
                throw new IOException("Interval invalid. PDF-ul are " + count + " pagini.");
            }
            for (int index = first; index <= last; index++) {
                target.importPage(source.getPage(index - 1));
            }
            // The target is saved while the source is still open, because imported pages can still
            // refer to the source's resources.
            target.save(output);
        }
        return output;
    }

    public static File watermark(File input, File output, String text) throws IOException {
        if (text == null || text.trim().isEmpty()) {
            throw new IOException("Introdu textul filigranului.");
        }
        String safe = text.trim();
        // Romanian diacritics, in both comma and cedilla forms, are folded to ASCII, and any other
        // character outside printable ASCII becomes '?'. The standard Helvetica font can only show
        // characters in its own encoding, and showText throws for anything else.
        safe = safe.replace('ă', 'a').replace('â', 'a').replace('î', 'i')
                .replace('ș', 's').replace('ş', 's').replace('ț', 't').replace('ţ', 't')
                .replace('Ă', 'A').replace('Â', 'A').replace('Î', 'I')
                .replace('Ș', 'S').replace('Ş', 'S').replace('Ț', 'T').replace('Ţ', 'T');
        safe = safe.replaceAll("[^\\x20-\\x7E]", "?");
        if (safe.length() > 70) safe = safe.substring(0, 70);
        try (PDDocument document = PDDocument.load(input)) {
            for (PDPage page : document.getPages()) {
                float width = page.getMediaBox().getWidth();
                float height = page.getMediaBox().getHeight();
                // The font size is the page width divided by the text length (at least 8) times
                // 1.3, kept between 16 and 40. For example, 20 characters on a 595-point page give
                // about 38.7, while 5 characters give 96.7, which is capped at 40.
                float fontSize = Math.max(16f, Math.min(40f,
                        width / Math.max(8, safe.length()) * 1.3f));
                // Font widths are given per 1000 units of text space, so they are scaled by the
                // font size here to get points for centering. Long text is kept at least 12 points
                // from the left edge.
                float textWidth = PDType1Font.HELVETICA_BOLD.getStringWidth(safe) / 1000f * fontSize;
                float x = Math.max(12f, (width - textWidth) / 2f);
                float y = height / 2f;
                try (PDPageContentStream stream = new PDPageContentStream(
                        document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    stream.setNonStrokingColor(180, 180, 180);
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA_BOLD, fontSize);
                    stream.newLineAtOffset(x, y);
                    stream.showText(safe);
                    stream.endText();
                }
            }
            document.save(output);
        }
        return output;
    }

    public static File zipFiles(List<File> files, File output) throws IOException {
        if (files.isEmpty()) {
            throw new IOException("Nu există fișiere de arhivat.");
        }
        try (ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(output)))) {
            byte[] buffer = new byte[16384];
            for (File file : files) {
                // Entries take only the file name, so two inputs with the same name make
                // putNextEntry throw a duplicate-entry ZipException.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(
                        new FileInputStream(file))) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, count);
                    }
                }
                zip.closeEntry();
            }
        }
        return output;
    }
}
