package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's ad info: the shell reads none of it. */
public class ATAdInfo {
}
