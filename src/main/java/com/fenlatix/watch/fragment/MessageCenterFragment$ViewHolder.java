package com.fenlatix.watch.fragment;

import com.fenlatix.watch.view.SlideView;

/**
 * Holds the row's SlideView between recycled getView calls.
 */
class MessageCenterFragment$ViewHolder
{
    SlideView slideView;
}
