/*
 * EditText whose text and hint come from MLSManager.getMLSText, set either in code through
 * setMLSText and setMLSHint or from the MLSText_text and MLSText_hint XML attributes. The
 * styleable array and its indexes are looked up at run time through ResourceUtils from the
 * context's styleable class, not through a compiled R reference.
 */
package io.seltenia.services.mls.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import io.seltenia.services.mls.MLSManager;
import io.seltenia.services.mls.ResourceUtils;

public class MLSEditText extends EditText {

	/**
	 * Code-only construction has no attribute set, so text and hint stay empty until the setters
	 * are called.
	 */
	public MLSEditText(Context context) {
		super(context);
	}

	public MLSEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);
	
	}

	public MLSEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readAttributes(attrs);
	
	}
	
	private void readAttributes(AttributeSet attrs) {
		
		TypedArray a = null;
		
		try {
			Class<?> rClass = ResourceUtils.getStyleableClass(getContext());
			
			a = this.getContext().getTheme().obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray("MLSText", rClass), 0, 0);
			
	        // Set text
	        int resourceId = a.getResourceId(ResourceUtils.getResourceIndexFromClass(rClass, "MLSText_text"), 0);
	        // An attribute absent from the XML yields resource id 0, which is still passed on to
	        // the setter.
	        this.setMLSText(resourceId);

	        // Set hint
	        resourceId = a.getResourceId(ResourceUtils.getResourceIndexFromClass(rClass, "MLSText_hint"), 0);
	        this.setMLSHint(resourceId);	        
		}
		catch (ClassNotFoundException e) {
			// A failed reflective lookup is only printed; the text and hint keep their current
			// values and construction carries on.
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		finally {
			
			// Recycle TypedArray
			if (null != a) {
				// Recycled in finally so the TypedArray is given back even when a lookup throws; a
				// is still null if the failure came before obtainStyledAttributes.
				a.recycle();
			}
		}		
	}
	
	/**
	 * Set MLS text
	 * 
	 * @param resourceId
	 */
	public void setMLSText(int resourceId) {
		this.setText(MLSManager.getMLSText(resourceId));
	}

	/**
	 * Set MLS hint
	 * 
	 * @param resourceId
	 */
	public void setMLSHint(int resourceId) {
		this.setHint(MLSManager.getMLSText(resourceId));
	}
}
