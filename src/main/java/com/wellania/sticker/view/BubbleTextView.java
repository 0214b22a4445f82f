package com.wellania.sticker.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A text sticker. The editor only clears its selection when a sticker is selected instead.
 */
public class BubbleTextView extends TextView {

  public BubbleTextView(final Context context) {
    super(context);
  }

  public void deselect() {
    setSelected(false);
  }
}
