package com.code.vnproapps.obj;

/**
 * A category: the six fields of a gm.php record, in their order. Only the id and the title are
 * used.
 */
public class BookObj {
	public String ID;
	public String title;

	public BookObj(String _ID, String _title, String _info, String _image, String _count, String _order) {
		ID = _ID;
		title = _title;
	}
}
