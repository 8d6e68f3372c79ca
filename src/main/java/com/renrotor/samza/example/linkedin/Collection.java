package com.renrotor.samza.example.linkedin;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class Collection {
	
	public static Vector<Person> persons = new Vector<Person>();
	public static Vector<String> queue = new Vector<String>();
	public static ConcurrentHashMap<String, Integer> processed = new ConcurrentHashMap<String, Integer>();
	public static int count; // za brojanje pristiglih
	public static int flag; // za status zakucanosti
	public static Vector<String> headers = new Vector<String>();
	public static int header;
	
}
