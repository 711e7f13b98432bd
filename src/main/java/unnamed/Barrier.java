/*
 * Invisible layout helper that turns a barrier direction into a resolved type and stores it in a
 * BarrierHelper. init creates the helper, applies the XML attributes, hands the helper to the
 * superclass through mHelperWidget and then refreshes it. setType maps values 5 and 6 to 0 or 1
 * according to layout direction.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

public class Barrier extends ConstraintHelper {

    private int mType;
    private int mResolvedType;
    private BarrierHelper mHelper;

    /**
     * Starts as GONE; the call goes to the superclass setVisibility directly.
     */
    public Barrier(Context context) {
        super(context);
        super.setVisibility(GONE);
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        // mHelper must exist before the attribute loop, since setType and the allows-gone branch
        // write into it; calling setType or setAllowsGoneWidget before init would hit a null
        // helper.
        mHelper = new BarrierHelper();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr  == R.styleable.ConstraintLayout_Layout_barrierDirection) {
                    setType(a.getInt(attr, 0));
                } else if (attr == R.styleable.ConstraintLayout_Layout_barrierAllowsGoneWidgets) {
                    mHelper.allowsGoneWidget = a.getBoolean(attr, true);
                }
            }
        }
        mHelperWidget = mHelper;
        updateBarrier();
    }

    public int getType() {
        return mType;
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        mHelper.allowsGoneWidget = allowsGoneWidget;
    }

    /**
     * mType keeps the value as given for getType, while mResolvedType holds what the helper uses;
     * values other than 5 and 6 pass through unchanged. Example: setType(5) with layout direction
     * 1 (RTL) gives mResolvedType 1, otherwise 0.
     */
    public void setType(int type) {
        mType = type;
        mResolvedType = type;
        // Types 5 and 6 are resolved to 0 or 1 depending on the layout direction
        if (Build.VERSION.SDK_INT < 17) {
            if (mType == 5) {
                mResolvedType = 0;
            }
            else if (mType == 6) {
                mResolvedType = 1;
            }
        }
        else {
            boolean newRtl = 1 == getResources().getConfiguration().getLayoutDirection();
            if (newRtl) {
                if (mType == 5) {
                    mResolvedType = 1;
                } else if (mType == 6) {
                    mResolvedType = 0;
                }
            }
            else {
                if (mType == 5) {
                    mResolvedType = 0;
                } else if (mType == 6) {
                    mResolvedType = 1;
                }
            }
        }
        mHelper.barrierType = mResolvedType;
    }
}
