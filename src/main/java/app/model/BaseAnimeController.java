/*
 * Holds the paging and filter state and the listener references that anime-loading controllers
 * share, and has no loading logic of its own. Screens register listeners through the public
 * setters. Subclass code reads the listeners back through the getters, together with the page
 * size, offset, filter strings, total and loading flag. Nothing here calls a listener or moves the
 * paging state forward, so offset, total and the loading flag change only where their setters are
 * called.
 */
package app.model;

import android.content.Context;

import app.callback.ScreenCallbacks;

import com.dorteza.animex.episodes.list.EpisodeListener;
import com.dorteza.animex.similer.anime.AddAnimeSimilarListener;
import com.dorteza.animex.similer.anime.SimilarAnimeListener;

public class BaseAnimeController {

    /**
     * This class has no setter for it, so it stays 15 unless getPageSize is overridden.
     */
    private int pageSize = 15;
    /**
     * Starts at 0 and changes only through setOffset. Its getter is protected, so only subclasses
     * and classes in the same package can read it.
     */
    private int offset = 0;
    /**
     * An unset filter reads as an empty string, but an unset filterType or filterValue reads as
     * null, so code reading them must handle both forms.
     */
    private String filter = "";
    private String filterType;
    private String filterValue;
    
    /**
     * Each listener field starts null, and its setter replaces rather than adds, so only the most
     * recently registered listener of each kind is held.
     */
    protected EpisodeListener.Callbacks episodeListener;
    protected ScreenCallbacks screen;
    protected ScreenCallbacks.PageCallbacks detailListener;
    protected ScreenCallbacks.ItemCallbacks itemListener;
    protected ScreenCallbacks.SearchCallbacks searchListener;
    protected SimilarAnimeListener similarCallbacks;
    protected AddAnimeSimilarListener similarItemCallbacks;
    protected ScreenCallbacks.ListCallbacks listListener;
    protected ScreenCallbacks.GroupCallbacks groupListener;
    /**
     * Starts at 0 and is read and written only through the public getTotal and setTotal.
     */
    private int total = 0;

    /**
     * Starts false. Both accessors are protected, so code outside subclasses and this package can
     * neither read nor change it.
     */
    private boolean loading = false;

    protected Context context;

    public void setSearchListener(ScreenCallbacks.SearchCallbacks search) {
        this.searchListener = search;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getTotal() {
        return total;
    }

    public AddAnimeSimilarListener getSimilarItemCallbacks() {
        return similarItemCallbacks;
    }

    protected ScreenCallbacks.ListCallbacks getListListener() {
        return listListener;
    }

    protected ScreenCallbacks getScreen() {
        return screen;
    }

    public SimilarAnimeListener getSimilarCallbacks() {
        return similarCallbacks;
    }

    protected EpisodeListener.Callbacks getEpisodeListener() {
        return episodeListener;
    }

    public ScreenCallbacks.ItemCallbacks getItemListener() {
        return itemListener;
    }

    public ScreenCallbacks.GroupCallbacks getGroupListener() {
        return groupListener;
    }

    public ScreenCallbacks.PageCallbacks getDetailListener() {
        return detailListener;
    }

    protected int getOffset() {
        return offset;
    }

    protected String getFilter() {
        return filter;
    }

    protected boolean isLoading() {
        return loading;
    }

    public void setScreen(ScreenCallbacks screen) {
        this.screen = screen;
    }

    protected String getFilterType() {
        return filterType;
    }

    protected String getFilterValue() {
        return filterValue;
    }

    public void setEpisodeListener(EpisodeListener.Callbacks episodeListener) {
        this.episodeListener = episodeListener;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public void setListListener(ScreenCallbacks.ListCallbacks listListener) {
        this.listListener = listListener;
    }

    protected int getPageSize() {
        return pageSize;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    protected void setLoading(boolean status) {
        this.loading = status;
    }

    public void setSimilarCallbacks(SimilarAnimeListener similarCallbacks) {
        this.similarCallbacks = similarCallbacks;
    }

    public void setSimilarItemCallbacks(AddAnimeSimilarListener similarItemCallbacks) {
        this.similarItemCallbacks = similarItemCallbacks;
    }

    public void setItemListener(ScreenCallbacks.ItemCallbacks itemListener) {
        this.itemListener = itemListener;
    }

    public void setGroupListener(ScreenCallbacks.GroupCallbacks groupListener) {
        this.groupListener = groupListener;
    }

    public void setDetailListener(ScreenCallbacks.PageCallbacks detailListener) {
        this.detailListener = detailListener;
    }
}
