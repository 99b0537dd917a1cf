/*
 * Defines an empty class with no fields, methods or Gson mappings.
 */
package com.gallarel.jamini.data.remote;

public class PanchangLagnaResponse {

}
