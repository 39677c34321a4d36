package com.fenlatix.watch.fragment;

class MessageCenterFragment$2
    implements BaseFragment.ActionCallBack
{
    final MessageCenterFragment fragment;

    MessageCenterFragment$2(MessageCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onAction()
    {
        // Hidden fragments skip the reload; onResume loads again when the fragment is shown.
        if (!this.fragment.isHidden())
            this.fragment.loadMessages();
        // Returning true reports that the action was handled.
        return true;
    }
}
