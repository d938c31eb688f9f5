/*
 * Supplies fixed default answers for annotation handling: no view (null), type -1, every
 * annotation editable but none selectable, and touch, action and signature events all reported as
 * not handled by returning false.
 */
package animation;

import android.graphics.RectF;
import android.view.View;

import com.dorvador.api.model.OFDAction;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.models.AnnotationModel;

public  class AnnotationAdapter2 {

    public  View createAnnotationView(AnnotationModel annot){
        return  null;
    }

    public  int  getAnnotationType(AnnotationModel model){
        return  -1;
    }

    public  boolean  isEditable(AnnotationModel annotationModel){
        return  true;
    }

    public boolean handleTouch(int  pointId,int eventAction, RectF viewPos ,float offsetX,float offsetY){
        return  false;
    }

    public boolean  handleAction(OFDAction ofdAction){
        return  false;
    }

    public boolean handleSignature(OFDSignature ofdSignature,int  pageIndex){
        return  false;
    }

    public  boolean isSelectable(AnnotationModel annotationModel){
        return  false;
    }
}
