/*
 * Holds the data for one catalogue entry, with one private property per field and a public getter
 * and setter for each. The Firebase annotation makes Firebase's object mapping skip keys in the
 * data that match no property. That mapping builds instances through the public no-argument
 * constructor and fills them through the setters. The adapter reads title, date and genre for
 * search, and cover, description, links, tag, text and image for display.
 */
package com.belsaren.cinema;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Blog {

    private String maingen;
    private String genre;
    private String post;
    private String author;
    private String encoder;
    private String tag;
    private String price;
    private String qual;
    /**
     * Download link read by the adapter's second button, which does nothing when this is null.
     */
    private String dlink;
    private String dtitle;
    /**
     * Kept as text. The search matches the query against it as a substring, so a query 12 finds
     * any date string containing those two digits.
     */
    private String date;
    private String page;
    private String count;
    private String pdf;
    private String body;
    private String vol;
    private String link;
    private String part;
    private String status;
    private String title;
    private String desc;
    private String image;
    private String video;
    private String path;
    private String size;
    private String length;
    private String vid;
    /**
     * Holds HTML markup rather than a URL; the adapter loads it straight into a WebView.
     */
    private String cover;
    private String text;
    /**
     * Boxed Integer, so it stays null when absent, and unboxing a null into an int throws.
     */
    Integer view;
    /**
     * Needed by Firebase's mapping, which cannot call the all-fields constructor.
     */
    public Blog() {
    }

    /**
     * Takes every field by position in declaration order. All but the last are Strings, so two
     * swapped arguments still compile and end up in the wrong fields.
     */
    public Blog(String maingen,String genre,String post,String author,String encoder,String tag,String price,String qual,String dlink,String dtitle,String date,String page,String count,String pdf,String body,String vol,String link,String part,String status,String title,String desc,String image,String video,String path,String size,String length,String vid,String cover,String text,Integer view) {
        this.maingen = maingen;
        this.genre = genre;
        this.post = post;
        this.author = author;
        this.encoder = encoder;
        this.tag = tag;
        this.price = price;
        this.qual = qual;
        this.dlink = dlink;
        this.dtitle = dtitle;
        this.date = date;
        this.page = page;
        this.count = count;
        this.pdf = pdf;
        this.body = body;
        this.vol = vol;
        this.link = link;
        this.part = part;
        this.status = status;
        this.title = title;
        this.desc = desc;
        this.image = image;
        this.video = video;
        this.path = path;
        this.size = size;
        this.length = length;
        this.vid = vid;
        this.cover = cover;
        this.text = text;
        this.view = view;
    }

    /**
     * Used by the search filter; a null genre throws there once title and date have failed to
     * match, and that entry is skipped.
     */
    public String getGenre() {
        return genre;
    }
    public String getMaingen() {
        return maingen;
    }
    public String getPost() {
        return post;
    }
    public String getAuthor() {
        return author;
    }
    public String getEncoder() {
        return encoder;
    }
    public String getTag() {
        return tag;
    }
    public String getPrice() {
        return price;
    }
    public String getQual() {
        return qual;
    }
    /**
     * May be null, and the adapter checks for that before opening it.
     */
    public String getDlink() {
        return dlink;
    }
    public String getDtitle() {
        return dtitle;
    }
    public String getDate() {
        return date;
    }
    public String getPage() {
        return page;
    }
    public String getCount() {
        return count;
    }
    public String getPdf() {
        return pdf;
    }
    public String getBody() {
        return body;
    }
    public String getVol() {
        return vol;
    }
    public String getLink() {
        return link;
    }
    public String getPart() {
        return part;
    }
    public String getStatus() {
        return status;
    }
    /**
     * Shown as the row title, passed to the viewer screen on tap and searched by the filter.
     */
    public String getTitle() {
        return title;
    }
    public String getDesc() {
        return desc;
    }
    public String getImage() {
        return image;
    }
    public String getVideo() {
        return video;
    }
    public String getPath() {
        return path;
    }
    public String getSize() {
        return size;
    }
    public String getLength() {
        return length;
    }
    public String getVid() {
        return vid;
    }
    /**
     * Returned unchanged; the adapter prepends its own style rule before display.
     */
    public String getCover() {
        return cover;
    }
    public String getText() {
        return text;
    }
    /**
     * Returns null when no view value was set.
     */
    public Integer getView() {
        return view;
    }
    /**
     * Firebase's mapping matches setters like these to data keys by property name, so renaming one
     * changes which key fills it.
     */
    public void setMaingen(String maingen) {
        this.maingen = maingen;
    }
    public void setGenre(String genre) {
        this.genre = genre;
    }
    public void setPost(String post) {
        this.post = post;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setEncoder(String encoder) {
        this.encoder = encoder;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setQual(String qual) {
        this.qual = qual;
    }
    public void setDlink(String dlink) {
        this.dlink = dlink;
    }
    public void setDtitle(String dtitle) {
        this.dtitle = dtitle;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setPage(String page) {
        this.page = page;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public void setVol(String vol) {
        this.vol = vol;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public void setPart(String part) {
        this.part = part;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setVideo(String video) {
        this.video = video;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public void setLength(String length) {
        this.length = length;
    }
    public void setVid(String vid) {
        this.vid = vid;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public void setText(String text) {
        this.text = text;
    }
    /**
     * Accepts null, which getView then returns as is.
     */
    public void setView(Integer view) {
        this.view = view;
    }
}
