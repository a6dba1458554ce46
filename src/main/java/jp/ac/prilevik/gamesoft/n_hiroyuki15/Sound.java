/*
 * Declares an empty Sound class with no fields or methods.
 */
package jp.ac.prilevik.gamesoft.n_hiroyuki15;

public class Sound {
}
