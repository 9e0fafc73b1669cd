/*
 * Callback with one method that receives the tapped item's adapter position.
 */
package com.mivorio.dev706873.app822853;

/**
 * Told of a tap on the item at an adapter position.
 */
public interface ItemClickListener
{
	void onItemClick(int position);
}
