/*
 * Reports the chosen position in each of three option levels in one call.
 */
package com.evdatix.shopping.listener;

public interface SelectionListener {

    void onSelected(int option1Position, int option2Position, int option3Position);
}
