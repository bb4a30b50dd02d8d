package com.belsaren.cinema;

/**
 * NextActivity's grid: the movies at its "link" extra, as MoviesFragment shows them.
 */
public class MoviesByGenFragment extends MoviesFragment {
}
