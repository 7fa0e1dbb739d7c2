/*
 * Empty package-private marker type that NotificationsFragmentPresenter implements; it declares
 * nothing.
 */
package com.allalio.goliazapp.notification.fragment.presentation;

interface Presenter {
}
