/*
 * Empty placeholder class with no fields or methods.
 */
package com.dordevel.ffadsdk.FFCore.layout;

public class AdLayoutStub {
}
