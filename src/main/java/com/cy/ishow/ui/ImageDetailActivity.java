package com.cy.ishow.ui;

// SKELETON: filled in by a later change
public class ImageDetailActivity extends BaseFragmentActvity {
}
