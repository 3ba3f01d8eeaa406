package app.inappmessage;

import app.inappmessage.dismiss.DismissListener;

// Empty implementation of the {@link DismissListener} interface.
public class NoOpDismissListener implements DismissListener { }
