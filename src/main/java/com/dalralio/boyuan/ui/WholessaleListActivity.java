package com.dalralio.boyuan.ui;

/**
 * The wholesale class list for goods that have no category yet: the same two-step picker as
 * ClassifySelectActivity, opened without a current category.
 */
public class WholessaleListActivity extends ClassifySelectActivity {
}
