/*
 * A plain View that only shows the fold drawable from ResIds as its background, set once when it
 * is built; it keeps the OFDView and annotation it was created for but draws nothing of its own.
 */
package com.dorvador.widgets.topview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.models.AnnotationModel;

public class FoldView extends View {

    private OFDView ofdView;
    private AnnotationModel annotationModel;

    public FoldView(Context context, OFDView ofdView, AnnotationModel annotationModel) {
        this(context, null, ofdView, annotationModel);
    }

    public FoldView(Context context, @Nullable AttributeSet attrs, OFDView ofdView, AnnotationModel annotationModel) {
        this(context, attrs, 0, ofdView, annotationModel);
    }

    /**
     * Both shorter constructors delegate here, so the background is applied whichever constructor
     * is used.
     */
    public FoldView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, OFDView ofdView, AnnotationModel annotationModel) {
        super(context, attrs, defStyleAttr);
        this.annotationModel = annotationModel;
        this.ofdView = ofdView;
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundResource(ResIds.DrawableIds.dorvador_note_new_fold);
    }
}
