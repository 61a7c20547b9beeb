package de.belvoro.components.htmlimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

public class ResourcesImageGetter implements Html.ImageGetter {

	Context context;
	View container;

	public ResourcesImageGetter(View container, Context context)
	{

		this.context = context;
		this.container = container; 

	}
	
	@Override
	public Drawable getDrawable(String source) {

		String defType = "drawable";
		String defPackage = context.getPackageName();
		// getIdentifier looks the name up among this app's own drawables and gives 0 when there is
		// no such resource; getDrawable(0) then throws, and the catch below returns null.
		int id = context.getResources().getIdentifier(source, defType, defPackage );

		Drawable d;
		try {
			d = context.getResources().getDrawable(id);
			// Drawables shown in Html text need bounds set, or they are drawn with zero size; this
			// uses the image's own intrinsic size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());  // set the image size
			return d;
		} catch (Resources.NotFoundException e) {
			// A source that names no drawable of this app, e.g. a web address, gives null, and
			// Html shows its placeholder image instead.
			return null;
		}
	}
}
