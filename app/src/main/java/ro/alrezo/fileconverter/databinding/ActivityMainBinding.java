/*
 * Gives typed, non-null references to the main layout's root scroll view and its 23 named child
 * views, so callers need no id lookups. `inflate` inflates the layout and passes the result to
 * `bind`. `bind` looks up each child by id in a fixed order and builds the instance only when
 * every lookup succeeds; otherwise it throws, naming the first missing id.
 */
package ro.alrezo.fileconverter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ro.alrezo.fileconverter.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * `getRoot` returns this view; `bind` casts whatever root it receives to `NestedScrollView`,
     * so the layout's top element must be that type.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Every public field is non-null once constructed, because `bind` stops before calling the
     * constructor if any lookup returns null.
     */
    @NonNull
    public final MaterialButton btnCompressPdf;

    @NonNull
    public final MaterialButton btnExtractPdf;

    @NonNull
    public final MaterialButton btnHistory;

    @NonNull
    public final MaterialButton btnImageFormat;

    @NonNull
    public final MaterialButton btnImageToPdf;

    /**
     * This is the only ImageButton; the generic lookup is cast on assignment, so a layout view of
     * another class here fails with ClassCastException.
     */
    @NonNull
    public final ImageButton btnMenu;

    @NonNull
    public final MaterialButton btnMergePdf;

    @NonNull
    public final MaterialButton btnOcrImage;

    @NonNull
    public final MaterialButton btnOcrPdf;

    @NonNull
    public final MaterialButton btnOrderedImages;

    @NonNull
    public final MaterialButton btnPdfToImage;

    @NonNull
    public final MaterialButton btnPdfToText;

    @NonNull
    public final MaterialButton btnPdfToWord;

    @NonNull
    public final MaterialButton btnPdfToZip;

    @NonNull
    public final MaterialButton btnProtectPdf;

    @NonNull
    public final MaterialButton btnQuickConvert;

    @NonNull
    public final MaterialButton btnRotatePdf;

    @NonNull
    public final MaterialButton btnScanCamera;

    @NonNull
    public final MaterialButton btnSplitPdf;

    @NonNull
    public final MaterialButton btnTextToPdf;

    @NonNull
    public final MaterialButton btnWatermarkPdf;

    @NonNull
    public final MaterialButton btnWordToPdf;

    /**
     * The one non-button view, a plain TextView.
     */
    @NonNull
    public final TextView txtStatus;

    /**
     * Private so that instances come only from `bind`, after every argument has been checked
     * non-null.
     */
    private ActivityMainBinding(@NonNull final NestedScrollView rootView,
            @NonNull final MaterialButton btnCompressPdf, @NonNull final MaterialButton btnExtractPdf,
            @NonNull final MaterialButton btnHistory, @NonNull final MaterialButton btnImageFormat,
            @NonNull final MaterialButton btnImageToPdf, @NonNull final ImageButton btnMenu,
            @NonNull final MaterialButton btnMergePdf, @NonNull final MaterialButton btnOcrImage,
            @NonNull final MaterialButton btnOcrPdf, @NonNull final MaterialButton btnOrderedImages,
            @NonNull final MaterialButton btnPdfToImage, @NonNull final MaterialButton btnPdfToText,
            @NonNull final MaterialButton btnPdfToWord, @NonNull final MaterialButton btnPdfToZip,
            @NonNull final MaterialButton btnProtectPdf, @NonNull final MaterialButton btnQuickConvert,
            @NonNull final MaterialButton btnRotatePdf, @NonNull final MaterialButton btnScanCamera,
            @NonNull final MaterialButton btnSplitPdf, @NonNull final MaterialButton btnTextToPdf,
            @NonNull final MaterialButton btnWatermarkPdf, @NonNull final MaterialButton btnWordToPdf,
            @NonNull final TextView txtStatus) {
        this.rootView = rootView;
        this.btnCompressPdf = btnCompressPdf;
        this.btnExtractPdf = btnExtractPdf;
        this.btnHistory = btnHistory;
        this.btnImageFormat = btnImageFormat;
        this.btnImageToPdf = btnImageToPdf;
        this.btnMenu = btnMenu;
        this.btnMergePdf = btnMergePdf;
        this.btnOcrImage = btnOcrImage;
        this.btnOcrPdf = btnOcrPdf;
        this.btnOrderedImages = btnOrderedImages;
        this.btnPdfToImage = btnPdfToImage;
        this.btnPdfToText = btnPdfToText;
        this.btnPdfToWord = btnPdfToWord;
        this.btnPdfToZip = btnPdfToZip;
        this.btnProtectPdf = btnProtectPdf;
        this.btnQuickConvert = btnQuickConvert;
        this.btnRotatePdf = btnRotatePdf;
        this.btnScanCamera = btnScanCamera;
        this.btnSplitPdf = btnSplitPdf;
        this.btnTextToPdf = btnTextToPdf;
        this.btnWatermarkPdf = btnWatermarkPdf;
        this.btnWordToPdf = btnWordToPdf;
        this.txtStatus = txtStatus;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // Returns the view passed to `bind`, for example to hand to `setContentView`.
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout parameters are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes `inflate` return the layout root itself rather than
        // the parent, which is what `bind` needs. Attaching is then done by hand.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // When `attachToParent` is true, `parent` must be non-null or `addView` fails.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree built from this layout, including one inflated elsewhere.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // `id` always holds the id of the lookup in progress, so after a break it names the view
        // that was not found.
        int id;
        // The labeled block lets each failed lookup jump straight to the throw; the successful
        // path returns from inside, so the code after the block runs only on failure.
        missingId: {
            id = R.id.btnCompressPdf;
            // `findChildViewById` returns null when no view with that id is found under
            // `rootView`. For example, if the btnHistory view is absent, the first two lookups
            // succeed, `id` is set to btnHistory's id, this kind of check breaks, and the
            // exception message names it.
            MaterialButton btnCompressPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnCompressPdf == null) {
                break missingId;
            }

            id = R.id.btnExtractPdf;
            MaterialButton btnExtractPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnExtractPdf == null) {
                break missingId;
            }

            id = R.id.btnHistory;
            MaterialButton btnHistory = ViewBindings.findChildViewById(rootView, id);
            if (btnHistory == null) {
                break missingId;
            }

            id = R.id.btnImageFormat;
            MaterialButton btnImageFormat = ViewBindings.findChildViewById(rootView, id);
            if (btnImageFormat == null) {
                break missingId;
            }

            id = R.id.btnImageToPdf;
            MaterialButton btnImageToPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnImageToPdf == null) {
                break missingId;
            }

            id = R.id.btnMenu;
            ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
            if (btnMenu == null) {
                break missingId;
            }

            // The order of lookups decides which id is reported when several are missing: only the
            // first one is named.
            id = R.id.btnMergePdf;
            MaterialButton btnMergePdf = ViewBindings.findChildViewById(rootView, id);
            if (btnMergePdf == null) {
                break missingId;
            }

            id = R.id.btnOcrImage;
            MaterialButton btnOcrImage = ViewBindings.findChildViewById(rootView, id);
            if (btnOcrImage == null) {
                break missingId;
            }

            id = R.id.btnOcrPdf;
            MaterialButton btnOcrPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnOcrPdf == null) {
                break missingId;
            }

            id = R.id.btnOrderedImages;
            MaterialButton btnOrderedImages = ViewBindings.findChildViewById(rootView, id);
            if (btnOrderedImages == null) {
                break missingId;
            }

            id = R.id.btnPdfToImage;
            MaterialButton btnPdfToImage = ViewBindings.findChildViewById(rootView, id);
            if (btnPdfToImage == null) {
                break missingId;
            }

            id = R.id.btnPdfToText;
            MaterialButton btnPdfToText = ViewBindings.findChildViewById(rootView, id);
            if (btnPdfToText == null) {
                break missingId;
            }

            id = R.id.btnPdfToWord;
            MaterialButton btnPdfToWord = ViewBindings.findChildViewById(rootView, id);
            if (btnPdfToWord == null) {
                break missingId;
            }

            id = R.id.btnPdfToZip;
            MaterialButton btnPdfToZip = ViewBindings.findChildViewById(rootView, id);
            if (btnPdfToZip == null) {
                break missingId;
            }

            id = R.id.btnProtectPdf;
            MaterialButton btnProtectPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnProtectPdf == null) {
                break missingId;
            }

            id = R.id.btnQuickConvert;
            MaterialButton btnQuickConvert = ViewBindings.findChildViewById(rootView, id);
            if (btnQuickConvert == null) {
                break missingId;
            }

            id = R.id.btnRotatePdf;
            MaterialButton btnRotatePdf = ViewBindings.findChildViewById(rootView, id);
            if (btnRotatePdf == null) {
                break missingId;
            }

            id = R.id.btnScanCamera;
            MaterialButton btnScanCamera = ViewBindings.findChildViewById(rootView, id);
            if (btnScanCamera == null) {
                break missingId;
            }

            id = R.id.btnSplitPdf;
            MaterialButton btnSplitPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnSplitPdf == null) {
                break missingId;
            }

            id = R.id.btnTextToPdf;
            MaterialButton btnTextToPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnTextToPdf == null) {
                break missingId;
            }

            id = R.id.btnWatermarkPdf;
            MaterialButton btnWatermarkPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnWatermarkPdf == null) {
                break missingId;
            }

            id = R.id.btnWordToPdf;
            MaterialButton btnWordToPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnWordToPdf == null) {
                break missingId;
            }

            // The last required view; reaching past this check means all 23 lookups succeeded.
            id = R.id.txtStatus;
            TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
            if (txtStatus == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is not a `NestedScrollView`, even
            // when all children were found.
            return new ActivityMainBinding((NestedScrollView) rootView, btnCompressPdf, btnExtractPdf,
                    btnHistory, btnImageFormat, btnImageToPdf, btnMenu, btnMergePdf, btnOcrImage,
                    btnOcrPdf, btnOrderedImages, btnPdfToImage, btnPdfToText, btnPdfToWord,
                    btnPdfToZip, btnProtectPdf, btnQuickConvert, btnRotatePdf, btnScanCamera,
                    btnSplitPdf, btnTextToPdf, btnWatermarkPdf, btnWordToPdf, txtStatus);
        }
        // `getResourceName` turns the numeric id into a readable name of the form
        // package:type/entry, for example "ro.alrezo.fileconverter:id/btnHistory".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means callers never receive a binding with some
        // fields unset.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
