package com.cy.ishow.ui.fragment;

// SKELETON: filled in by a later change
public class SignupUsernameFragment extends BaseFragment {

}
