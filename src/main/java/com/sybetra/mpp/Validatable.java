/*
 * Lets an object check itself, returning an MppError, or null when valid.
 */
package com.sybetra.mpp;

interface Validatable {

    MppError validate();
}
