package com.cy.ishow.ui.fragment;

// SKELETON: filled in by a later change
public class SignUpNickNameFragment extends BaseFragment {

}
